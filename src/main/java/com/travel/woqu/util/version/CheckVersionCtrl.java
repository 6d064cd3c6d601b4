/*
 * Checks the server for a newer app build and, when one is found or the server forces it, asks the
 * user to download it. startCheck runs a task whose doInBackground queries the version service
 * with the app's channel metadata. onPostExecute passes a successful VersionInfo to
 * compareVersion, which opens the dialog. Choosing update hands the URL to the system download
 * manager and posts a message that shows a toast, while declining a forced update finishes the
 * activity.
 */
package com.travel.woqu.util.version;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.service.SystemService;
import com.travel.woqu.util.DwnloadUtil;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.bgtask.CBgProcessTask;
import com.travel.woqu.util.bgtask.CNetProcessTask;
import com.travel.woqu.util.bgtask.IBgProcessCallback;
import com.travel.woqu.util.ui.activity.BaseActivity;
import com.travel.woqu.util.ui.dialog.MyDialog;

/**
 * 检查新版本的功能
 */
public class CheckVersionCtrl implements Handler.Callback, IBgProcessCallback{
	private final int MSG_UPDATE = 10001;
	private BaseActivity context = null;
	private Handler handler = null;
	/**
	 * Non-null while a check is running; startCheck ignores calls until onPostExecute or
	 * onRespCancel sets it back to null.
	 */
	private CBgProcessTask checkTask = null;
	
	public CheckVersionCtrl(BaseActivity context) {
		this.context = context;
		handler = new Handler(this);
	}
	
	/**
	 * startCheck：检查，是否发布新版本
	 */
	public void startCheck() {
		if(checkTask == null) {
			checkTask = new CNetProcessTask(context, null, this);
			checkTask.execute();
		}
	}
	
	/**
	 * compareVersion：比较版本号
	 */
	private void compareVersion(VersionInfo versionInfo){
		int newVersion = versionInfo.getVersionCode();
		// Example: installed code 12 and server code 13 shows the dialog; equal codes show it only
		// when the download is forced. A failed version lookup yields 0, so any positive server
		// code counts as newer.
		if (getVersionCode() < newVersion || versionInfo.isForceDownload()) {	// 需要更新服务器的版本
			// 弹出提示框，给用户选择是否更新客户端
			showDownloadDialog(versionInfo);
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MSG_UPDATE) {
			ViewHelper.showToast(context, "开始更新...");
		}
		// Returning false lets the Handler also run its own handleMessage after the toast.
		return false;
	}
	
	/**
	 * @功能描述：弹出"更新软件"的对话框，提示用户更新
	 */
	private void showDownloadDialog(VersionInfo appInfo) {
		final String newVersion = "v"+appInfo.getVersion();
		final String url = appInfo.getDownloadUrl();
		final boolean isForceDownload = appInfo.isForceDownload();
		
		String msg = context.getString(R.string.splash_update_msg, StringUtil.nullToEmpty(newVersion));
		MyDialog dialog = new MyDialog(context, context.getString(R.string.splash_update_title), msg,
				context.getString(R.string.splash_update_now_btn), context.getString(R.string.splash_update_after_btn)) {
			@Override
			public void onRespPositive() {
				respClick(true);
			}
			@Override
			public void onRespNegative() {
				respClick(false);
			}
			@Override
			public void onRespCancel() {
				respClick(false);
			}
			// Cancel and the negative button both count as declining; without the force flag,
			// declining does nothing.
			private void respClick(boolean bUpdateNow){
				if(bUpdateNow)	// 点击了“马上更新”的按钮，则开始下载
					CheckVersionCtrl.this.startUpdate(url, newVersion);
				else if (isForceDownload) {
					CheckVersionCtrl.this.context.finish();
				}
			}
		};
		dialog.addCancelButton(context.getString(R.string.splash_update_after_btn));
		dialog.show();
	}
	
	/**
	 * @功能描述：由"更新软件"的对话框来调用，点击"马上更新"后开始下载
	 */
	public void startUpdate(String url, String newVersion) {
		try {
			String titleString = context.getString(R.string.update_msg) + StringUtil.nullToEmpty(newVersion);
			// 调用系统下载器（DwnloadManager）下载新本版
			long pkID = DwnloadUtil.startDownloadManager(context, url, context.getString(R.string.app_name), titleString);
			// Only a positive download id posts the toast message; any exception from the download
			// call ends the method without one.
			if(pkID > 0)
				handler.sendEmptyMessage(MSG_UPDATE);
		} catch (Exception e) {
		}
	}
	
	/**
	 * @功能描述：获取当前的版本号
	 */
	private int getVersionCode() {
		int versionCode = 0;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	@Override
	public Object doInBackground(int requestID, Object... params) {
		// The channel name read from the app's metadata under UMENG_CHANNEL is sent with the
		// version query.
		String channelName = StringUtil.getMetadata(context, "UMENG_CHANNEL");
		return SystemService.checkVersion(channelName);
	}

	@Override
	public void onPreExecute(int requestID) {
	}

	@Override
	public void onProgressUpdate(int requestID, Object... values) {
	}

	@Override
	public void onPostExecute(int requestID, Object result) {
		if (result instanceof VersionInfo) {
			VersionInfo resp = (VersionInfo) result;
			// A result that is not a successful VersionInfo is dropped without notice, and
			// checkTask is cleared either way so a later startCheck can run.
			if (resp != null && resp.isSuccess()) {
				compareVersion(resp);
			}
		}
		checkTask = null;
	}

	@Override
	public void onRespCancel(int requestID) {
		checkTask = null;
	}
}
