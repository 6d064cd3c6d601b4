/*
 * Builds the app's cache paths on external storage, each level extending the one above it. The
 * levels are the Travel root folder, then the temp_ folder, then a folder for the current date,
 * then a random UUID file name for a new photo. Each directory getter calls its parent getter and
 * creates its own folder with FileUtil.mkdirs, so asking for a deep path also creates every level
 * above it. The external storage root is looked up once and kept in a static field shared by all
 * callers.
 */
package com.travel.woqu.module.common;

import android.os.Environment;

import com.travel.woqu.util.DateUtil;
import com.travel.woqu.util.FileUtil;
import com.travel.woqu.util.StringUtil;

import java.io.File;
import java.util.UUID;

public class CacheManager {

    private static final String CACHE_PATH = File.separator + "Travel"
            + File.separator;
    /**
     * Filled lazily by getCacheRootPath on first use and then reused; it stays null until then.
     */
    private static String sdCardPath = null;

    public static final String F_TEMP = "temp_";

    public static final String URL_SEPARATOR = "/";

    /**
     * 获取缓存根路径
     * 
     * @return
     */
    public static String getCacheRootPath() {
        if (null == sdCardPath) {
            sdCardPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        }
        // For example, a storage root of /sdcard gives /sdcard/Travel/, using File.separator on
        // both sides.
        return sdCardPath + CACHE_PATH;
    }

    /**
     * 获取临时图片目录
     * 
     * @return
     */
    public static String getTempCachePath() {
        String pathBasic = getCacheRootPath();
        String path = null;
        if (!StringUtil.isEmpty(pathBasic)) {
            path = pathBasic + F_TEMP + File.separator;
            FileUtil.mkdirs(path);
        }
        return path;
    }

    /**
     * 指定路径是否存在
     * 
     * @param path
     * @return
     */
    private static boolean isFileExist(String path) {
        boolean isExist = false;
        if (isSDAvailable()) {
            // The given path is relative to the cache root and is appended as is; the root already
            // ends with a separator.
            File file = new File(getCacheRootPath() + path);
            isExist = file.exists();
        }
        return isExist;
    }

    /**
     * 获取依据日期建立的临时图片目录
     * 
     * @return
     */
    public static String getTodayTempCachePath() {
        String pathBasic = getTempCachePath();
        String path = null;
        if (!StringUtil.isEmpty(pathBasic)) {
            path = pathBasic + DateUtil.getCurrentDate() + File.separator;
            FileUtil.mkdirs(path);
        }
        return path;
    }

    /**
     * 获取拍照路径
     * 
     * @return
     */
    public static String getPhotoPath() {
        String pathBasic = getTodayTempCachePath();
        String path = null;
        if (!StringUtil.isEmpty(pathBasic)) {
            // Only a path is produced here and no file is created; the UUID keeps each new photo
            // name from colliding with earlier ones.
            path = pathBasic + getGUID();
        }
        return path;
    }

    /**
     * 获取唯一ID
     * 
     * @return
     */
    private static String getGUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 存储卡是否可用
     * 
     * @return
     */
    public static boolean isSDAvailable() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 图片文件是否存在（相对缓存根路径）
     * 
     * @param filePath
     * @return
     */
    public static boolean isImageExist(String filePath) {
        return isFileExist(filePath);
    }

}
