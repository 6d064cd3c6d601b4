/*
 * Small string checks and lookups: emptiness tests for strings and input fields, null-to-empty
 * conversion, string resources and manifest application meta-data.
 */
package com.travel.woqu.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.EditText;

public class StringUtil {

    /**
     * null 或 ""
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 输入框内容为空
     */
    public static boolean isEmpty(EditText et) {
        // Checks the field's current text as it is, so a field holding only spaces is not empty
        // here.
        return isEmpty(et.getText().toString());
    }

    /**
     * null、"" 或只有空白字符
     */
    public static boolean isEmptyAndBlank(String str) {
        // Unlike isEmpty, this counts whitespace-only text as empty: "  " gives true here but
        // false from isEmpty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * null 转成 ""，其余原样返回
     */
    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static String getStringByID(Context context, int resID) {
        return context.getString(resID);
    }

    /**
     * 读取 AndroidManifest 中 application 下的 meta-data，没有时返回 null
     */
    public static String getMetadata(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                Object value = appInfo.metaData.get(key);
                if (value != null) {
                    // toString returns non-text meta-data as text, so an integer value 5 comes
                    // back as "5".
                    return value.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Null means there is no meta-data bundle, no such key, or the package lookup failed.
        return null;
    }
}
