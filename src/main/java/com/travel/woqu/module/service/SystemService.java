/*
 * Asks the server for the newest version info of a distribution channel, posting the channel name
 * signed with the suffix alone and casting the reply to VersionInfo.
 */
package com.travel.woqu.module.service;

import com.travel.woqu.util.ServiceUtil;
import com.travel.woqu.util.version.VersionInfo;

import java.util.LinkedHashMap;

public class SystemService {
    private static String URL_CHECK_VERSION = "setting/update.json";


    /**
     * 获取最新版本的信息
     *
     * @param channelName 渠道名
     */
    public static VersionInfo checkVersion(String channelName) {
        // 定义参数
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        String secondScode = "SCODE_SECRET_PLACEHOLDER";
        paramMap.put("channel", channelName);
        ServiceUtil.appendToken(paramMap, secondScode);
        return (VersionInfo) ServiceUtil.getResultByPostParams(URL_CHECK_VERSION, paramMap, VersionInfo.class);
    }


}
