/*
 * Records and reads one integer marker in a private SharedPreferences file, so code can tell
 * whether the save step has run. After saveViewPagerFlag, the read returns the stored constant;
 * before it, the read returns 0.
 */
package com.travel.woqu.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ViewPagerFlagStorage
{
    /**
     * 在sp文件中存入viewpager标记
     */
    public static void saveViewPagerFlag(Context context)
    {
        // The file name and key must match those in getViewPagerFlag, or the flag will read as 0.
        SharedPreferences sp = context.getSharedPreferences("abd",
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("key", 88);
        editor.commit();
    }

    /**
     * 读取sp文件中的viewpager标记，不存在时返回0
     */
    public static int getViewPagerFlag(Context context)
    {
        SharedPreferences mPerferences = context.getSharedPreferences("abd",
                context.MODE_PRIVATE);
        int m = mPerferences.getInt("key", 0);
        return m;
    }
}
