/*
 * Reads and writes single key/value entries in Java properties files, either in the app's private
 * storage (addressed by name through a Context) or at a filesystem path. Each call loads the whole
 * file into a Properties object, and each write stores the full set back, so the file is rewritten
 * on every put. The get methods can seed a missing or empty key with an initial value and persist
 * it before returning. I/O failures are logged and rethrown as unchecked RuntimeException with the
 * file name in the message.
 */
package com.travel.woqu.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class PropertiesUtils
{
    /**
     * Ensures the private file exists via FileUtils.createFile, loads it and returns the stored
     * value. If StringUtil.isEmpty reports that value empty and initValue is not, initValue is
     * written to the file and returned instead. Example: key absent, initValue "1" gives a file
     * holding the key with "1" and a result of "1". With a null or empty initValue, an absent key
     * returns what getProperty gave, which is null.
     */
    public static String get(String fileName, String paramsName,
            String initValue, Context context)
    {
        Properties properties = null;
        FileInputStream fileInputStream = null;
        FileOutputStream fio = null;
        try
        {
            FileUtils.createFile(fileName, context);
            fileInputStream = context.openFileInput(fileName);
            properties = new Properties();
            properties.load(fileInputStream);
            String value = properties.getProperty(paramsName);
            if (StringUtil.isEmpty(value) && !StringUtil.isEmpty(initValue))
            {
                properties.put(paramsName, initValue);
                // MODE_PRIVATE without append replaces the file, so store writes back every loaded
                // entry plus the new one.
                fio = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                properties.store(fio,"no comments");
                value = initValue;
            }
            return value;
        }
        catch (FileNotFoundException e)
        {
            // Both failure kinds are logged and rethrown unchecked, so callers never get a checked
            // exception or a fallback value.
            Log.e("", fileName + "文件不存在", e);
            throw new RuntimeException(fileName + "文件不存在", e);
        }
        catch (IOException e)
        {
            Log.e("", fileName + "操作失败", e);
            throw new RuntimeException(fileName + "操作失败", e);
        }
        finally
        {
            // Each stream is closed on its own and close errors are ignored, so a failed close
            // neither hides the result nor replaces the exception in flight.
            if (fileInputStream != null)
            {
                try
                {
                    fileInputStream.close();
                }
                catch (IOException e)
                {
                }
            }
            if (fio != null)
            {
                try
                {
                    fio.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }
    /**
     * Passes null as initValue, so this lookup never stores a value.
     */
    public static String get(String fileName, String paramsName,
            Context context)
    {
        return get(fileName, paramsName, null, context);
    }
    /**
     * Path-based variant. If the file is missing, it creates the parent directories and an empty
     * file, stores initValue through put when it is non-null, and returns initValue without
     * reading, since a new file holds no keys. Otherwise it loads the file and, as in the Context
     * version, replaces an empty value with initValue. Here any non-null initValue, even "",
     * triggers the write.
     */
    public static String get(String filePath, String paramsName,
            String initValue)
    {
        // Declared outside the try so the catch blocks can put the path in their messages.
        String file_path_name = "";
        FileInputStream fileInputStream = null;
        try
        {
            File file = new File(filePath);
            file_path_name = file.getAbsolutePath();
            boolean isExistFile = file.exists();
            if (!isExistFile)
            {
                File fileParent = file.getParentFile();
                if (fileParent != null)
                {
                    fileParent.mkdirs();
                }
                file.createNewFile();
                if (initValue != null)
                {
                    put(file.getAbsolutePath(), paramsName, initValue);
                }
                return initValue;
            }
            fileInputStream = new FileInputStream(file);
            Properties properties = new Properties();
            properties.load(fileInputStream);
            String value = properties.getProperty(paramsName);
            if (StringUtil.isEmpty(value) && initValue != null)
            {
                // put reopens the file by path and rewrites it while this method's input stream is
                // still open; the written value is then returned.
                put(file.getAbsolutePath(), paramsName, initValue);
                value = initValue;
            }
            return value;
        }
        catch (FileNotFoundException e)
        {
            Log.e("", file_path_name + "文件不存在", e);
            throw new RuntimeException(file_path_name + "文件不存在", e);
        }
        catch (IOException e)
        {
            Log.e("", file_path_name + "操作失败", e);
            throw new RuntimeException(file_path_name + "操作失败", e);
        }
        finally
        {
            if (fileInputStream != null)
            {
                try
                {
                    fileInputStream.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }
    /**
     * Load-modify-store update by path. It creates the file if absent, but with no mkdirs, so the
     * parent directory must already exist or createNewFile fails with IOException. It then loads
     * all entries, sets the one key and rewrites the file. value must be non-null, since
     * Properties is a Hashtable and rejects null.
     */
    public static void put(String filePath, String paramsName, String value)
    {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try
        {
            File file = new File(filePath);
            boolean isExistFile = file.exists();
            if (!isExistFile)
            {
                file.createNewFile();
            }
            fileInputStream = new FileInputStream(filePath);
            Properties properties = new Properties();
            properties.load(fileInputStream);
            properties.setProperty(paramsName, value);
            // FileOutputStream opens in overwrite mode, so after store the file holds exactly the
            // loaded entries plus this one.
            fileOutputStream = new FileOutputStream(filePath);
            properties.store(fileOutputStream,"no comments");
        }
        catch (FileNotFoundException e)
        {
            Log.e("", filePath + "文件不存在", e);
            throw new RuntimeException(filePath + "文件不存在", e);
        }
        catch (IOException e)
        {
            Log.e("", filePath + "操作失败", e);
            throw new RuntimeException(filePath + "操作失败", e);
        }
        finally
        {
            if (fileInputStream != null)
            {
                try
                {
                    fileInputStream.close();
                }
                catch (IOException e)
                {
                }
            }
            if (fileOutputStream != null)
            {
                try
                {
                    fileOutputStream.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }
    /**
     * Context counterpart of the path put: ensures the private file exists, then loads it, sets
     * the key and stores all entries back through openFileOutput.
     */
    public static void put(String fileName, String paramsName, String value,
            Context context)
    {
        FileInputStream fileInputStream = null;
        FileOutputStream fio = null;
        try
        {
            FileUtils.createFile(fileName, context);
            fileInputStream = context.openFileInput(fileName);
            Properties properties = new Properties();
            properties.load(fileInputStream);
            properties.setProperty(paramsName, value);
            fio = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            properties.store(fio,"no comments");
        }
        catch (FileNotFoundException e)
        {
            Log.e("", fileName + "文件不存在", e);
            throw new RuntimeException(fileName + "文件不存在", e);
        }
        catch (IOException e)
        {
            Log.e("", fileName + "操作失败", e);
            throw new RuntimeException(fileName + "操作失败", e);
        }
        finally
        {
            if (fileInputStream != null)
            {
                try
                {
                    fileInputStream.close();
                }
                catch (IOException e)
                {
                }
            }
            if (fio != null)
            {
                try
                {
                    fio.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }
}
