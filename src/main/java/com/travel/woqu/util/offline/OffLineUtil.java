/*
 * Stores a JSON string under a key in offline.properties in the cache root directory, creating
 * that directory first. A RuntimeException while saving is logged and swallowed, so the caller
 * carries on.
 */
package com.travel.woqu.util.offline;

import android.util.Log;

import com.travel.woqu.module.common.CacheManager;
import com.travel.woqu.util.FileUtil;
import com.travel.woqu.util.PropertiesUtils;

/**
 * 离线数据：按 key 保存 json 到缓存根目录下的 offline.properties
 */
public class OffLineUtil {

    private static final String FILE_NAME = "offline.properties";

    public static void saveJons2DB(String key, String json) {
        try {
            String dir = CacheManager.getCacheRootPath();
            FileUtil.mkdirs(dir);
            PropertiesUtils.put(dir + FILE_NAME, key, json);
        } catch (RuntimeException e) {
            // 离线缓存写失败不影响当前流程
            Log.e("OffLineUtil", "save " + key + " failed", e);
        }
    }
}
