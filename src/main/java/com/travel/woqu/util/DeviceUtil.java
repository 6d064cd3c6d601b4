/*
 * Looks up device and app facts: an activity's display metrics, the installed version name, OS
 * release, model name and whether a network is connected. Each method is a stateless lookup
 * through the Context or Build.
 */
package com.travel.woqu.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

public class DeviceUtil {

    public static DisplayMetrics getCurrentDisplayMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics fills the object it is given in place, so each call makes a fresh one.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * 应用版本名（versionName），取不到时返回 ""
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup fails, so callers get "" and never null.
        return "";
    }

    /**
     * 系统版本，如 "4.4.2"
     */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 机型，如 "Nexus 5"
     */
    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * 当前是否有已连接的网络
     */
    public static boolean hasActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so both that case and a
        // network that is still connecting give false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
