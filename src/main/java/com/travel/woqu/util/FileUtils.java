/*
 * Creates an empty file in the app's private files directory if it does not exist yet.
 * getFileStreamPath resolves the bare name to that directory.
 */
package com.travel.woqu.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * 在应用私有目录（openFileInput/openFileOutput 所用目录）下建立空文件，已存在时不做处理
     */
    public static void createFile(String fileName, Context context) throws IOException {
        File file = context.getFileStreamPath(fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
    }
}
