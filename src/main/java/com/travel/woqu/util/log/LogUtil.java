/*
 * Logs errors under the tag "woqu". String.valueOf turns a null message into "null" before it
 * reaches Log.e.
 */
package com.travel.woqu.util.log;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "woqu";

    /**
     * msg 可以为 null（如 Throwable.getMessage()）
     */
    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
