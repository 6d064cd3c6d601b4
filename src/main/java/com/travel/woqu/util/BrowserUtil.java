/*
 * Opens a URL through an ACTION_VIEW intent; the two search prefixes are URL constants that
 * callers can append a query to.
 */
package com.travel.woqu.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * <p>浏览器工具</p>
 */
public class BrowserUtil {
	
	public static final String SERACH_URL_BY_BAIDU = "http://m.baidu.com/s?word=";
	public static final String SERACH_URL_BY_GOOGLE = "http://www.google.com/search?q=";
	
	public static void openBrowserWithUrl(Context context,
			String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// NEW_TASK allows starting the activity from a non-Activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
