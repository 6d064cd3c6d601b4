package com.travel.woqu.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * 调用系统下载器下载文件
 */
public class DwnloadUtil {

	/**
	 * The file goes to the public Download folder under the last segment of the url, and the
	 * notification stays after completion so that a tap opens it.
	 * 
	 * @return 下载任务ID
	 */
	public static long startDownloadManager(Context context, String url, String title,
			String description) {
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setTitle(title);
		request.setDescription(description);
		request.setNotificationVisibility(
				DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
				uri.getLastPathSegment());
		DownloadManager dm = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		return dm.enqueue(request);
	}
}
