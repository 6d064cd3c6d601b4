/*
 * Plain helpers that work on paths: create a directory tree, read a whole file into memory, delete
 * a file. Each method works alone and keeps no state.
 */
package com.travel.woqu.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtil {

    /**
     * 创建目录（含上级目录），已存在时不做处理
     */
    public static void mkdirs(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories.
            dir.mkdirs();
        }
    }

    /**
     * 读取整个文件
     */
    public static byte[] readFile(String path) throws IOException {
        FileInputStream fis = new FileInputStream(path);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[4096];
            int len;
            // Reads in 4 KB chunks until read returns -1 at end of file. The finally block closes
            // the stream even if a read throws.
            while ((len = fis.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
        } finally {
            fis.close();
        }
        return baos.toByteArray();
    }

    public static void delFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
