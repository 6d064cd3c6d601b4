/*
 * Fetches activity lists from the server: a hot list or a this-week list chosen by a boolean, and
 * a nearby list keyed by coordinates. Each method fills an ordered parameter map, prepares the
 * scode data, and hands the map with RespGG.class to ServiceUtil.getResultByPostParams, casting
 * the reply to RespGG. The hot and week lists go through ServiceUtil.appendToken, while the nearby
 * list builds its scode inline with MD5Util and never calls appendToken.
 */
package com.travel.woqu.module.service;

import com.travel.woqu.module.service.bean.RespGG;
import com.travel.woqu.util.MD5Util;
import com.travel.woqu.util.ServiceUtil;

import java.util.LinkedHashMap;

public class GGService {
    public static final int TYPE_HOT = 1;
    public static final int TYPE_WEEK = 2;
    public static final int TYPE_NEAR = 3;


    private static final String URL_HOT_ACTION = "activityV2/hotlist.json";
    private static final String URL_CURRENT_WEEK_ACTION = "activityV2/weeklist.json";
    private static final String URL_NEAR_ACTION = "activityV2/nearlist.json";


    /**
     * 热门和活动列表
     *
     * @param isHot     T：hot   F:week
     */
    public static RespGG getActionList(int uid, String userToken, String page, float lng, float lat, boolean isHot) {
        // 定义参数
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();

        paramMap.put("page", page);
        // Coordinates become strings by float concatenation, so 116.4f is sent as "116.4" and 0f
        // as "0.0".
        paramMap.put("lng", lng + "");
        paramMap.put("lat", lat + "");
        ServiceUtil.appendToken(paramMap);
        String actionURL;
        // Only the hot list carries uid and usertoken; the week list is posted with page and
        // coordinates alone, so uid and userToken are ignored when isHot is false.
        if (isHot) {
            actionURL = URL_HOT_ACTION;
            paramMap.put("uid", uid + "");
            paramMap.put("usertoken", userToken);
        } else {
            actionURL = URL_CURRENT_WEEK_ACTION;
        }
        String secondParam = "SCODE_SECRET_PLACEHOLDER";
        // The signing string here is the shared suffix alone, with no user or coordinate data
        // mixed in.
        ServiceUtil.appendToken(paramMap, secondParam);
        return (RespGG) ServiceUtil.getResultByPostParams(actionURL, paramMap, RespGG.class);
    }

    public static RespGG getNearActionList(String page, float lng, float lat) {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("page", page);
        // This endpoint names the coordinates longitude and latitude, not lng and lat as
        // getActionList does.
        paramMap.put("longitude", lng + "");
        paramMap.put("latitude", lat + "");

        // The scode is the hash of the two coordinate strings and the suffix joined with no
        // separator, so lng 116.4 and lat 39.9 hash "116.439.9" followed by the suffix.
        paramMap.put("scode", MD5Util.to32MD5(lng + "" + lat + "SCODE_SECRET_PLACEHOLDER"));
        paramMap.put("appid", "10000");
        return (RespGG) ServiceUtil.getResultByPostParams(URL_NEAR_ACTION, paramMap, RespGG.class);
    }


}
