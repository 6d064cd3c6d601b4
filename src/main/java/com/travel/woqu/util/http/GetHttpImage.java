/*
 * Downloads a resource over HttpURLConnection either as a decoded Bitmap or as an APK file saved
 * to external storage. Both static methods resolve a relative path against Constants.BASE_ADDRESS,
 * use a 6-second connect timeout and disable caches. They catch every exception, print it and
 * return null, so callers must treat null as failure.
 */
package com.travel.woqu.util.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.travel.woqu.common.Constants;
import com.travel.woqu.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用于从服务器拿图片 , getHttpBitmap(),传入图标的url,反回Bitmap对象
 */
public class GetHttpImage {

    /**
     * Returns null for a blank url and for any failure while connecting or reading. It also
     * returns null when BitmapFactory cannot decode the stream, because decodeStream yields null
     * in that case.
     */
    public static Bitmap getHttpBitmap(String url) {
        URL myFileUrl;
        Bitmap bitmap = null;
        if (StringUtil.isEmptyAndBlank(url)) {
            return bitmap;
        }
        url.toLowerCase();
        try {

            // 相对地址补全服务端 host
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                // The relative path is joined to BASE_ADDRESS directly, with no separator, unlike
                // getHttpFile, which inserts '/' between them.
                url = Constants.BASE_ADDRESS + url;
            }

            myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            try {
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                // Closing in finally releases the stream even when decoding throws.
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Writes to one fixed path, lastVersion.apk under GMS/lastversion on external storage, and
     * replaces any earlier download there. Returns that File only after the whole body has been
     * copied.
     */
    public static File getHttpFile(String url) {
        URL myFileUrl;
        File file = null;
        if (StringUtil.isEmptyAndBlank(url)) {
            return file;
        }
        url.toLowerCase();
        try {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = Constants.BASE_ADDRESS + "/" + url;
            }
            myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            file = new File(Environment.getExternalStorageDirectory() + "/GMS/lastversion", "lastVersion.apk");
            if (!file.exists()) {
                // The parent directory is created only when the file is absent; if the file
                // already exists, its directory exists too.
                file.getParentFile().mkdirs();
            }
            FileOutputStream fo = new FileOutputStream(file);
            int count = 0;
            int ch;
            byte[] buf = new byte[1024];
            try {
                // Copies in 1024-byte chunks until read returns -1 at end of stream. Each write is
                // bounded by ch, so a short final read of, say, 300 bytes writes only those 300.
                while ((ch = is.read(buf)) != -1) {
                    fo.write(buf, 0, ch);
                    count += ch;
                    fo.flush();
                }
            } finally {
                is.close();
                fo.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // 下载未完成，不返回残缺的文件
            file = null;
        }
        return file;
    }

}
