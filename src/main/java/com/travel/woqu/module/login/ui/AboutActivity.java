package com.travel.woqu.module.login.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.util.bgtask.IBgProcessCallback;
import com.travel.woqu.util.ui.activity.RootActivity;
import com.travel.woqu.util.version.CheckVersionCtrl;

public class AboutActivity extends RootActivity implements
		IBgProcessCallback {

	private View rootView = null;
	private Button aboutButton;
	private TextView aboutBanBen;
	private CheckVersionCtrl checkVersionCtrl;

	@Override
	public View initBody(Bundle savedInstanceState) {

		// initBody can be called more than once, so the view is built and the listener attached
		// only on the first call; later calls reuse the same view.
		if (rootView == null) {
			addLeftBtn(getBackBtnBg(), -1);
			setTitle(R.string.set_about_title);

			rootView = ViewHelper
					.loadXmlForView(this, R.layout.woqu_about);
			aboutButton = (Button) rootView
					.findViewById(R.id.about_jianchagengxin);
			aboutBanBen = (TextView) rootView
					.findViewById(R.id.woqu_about_banbenhao);
			aboutBanBen.setText(getVersion());

			aboutButton.setOnClickListener(this);
			checkVersionCtrl = new CheckVersionCtrl(this);
		}

		return rootView;
	}

	@Override
	public void dispose() {

	}

	/**
	 * while the message is only in UI thread,we maybe receive it many times,so
	 * if the result is what we want,we can be handled it,and return true.
	 * otherwise,return super.handleMessage(msg).
	 * please ensure do this in the first line.
	 * <br/>so the message or the data their is not matched,then will be filted.
	 * and will not affect the page which you writer code.
	 * <br/> 返回true表示该事件已经被子类截获,不再向下继续传递事件。
	 * 默认返回的是 super.handleMessage(msg)
	 * @param msg
	 * @return
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// This logs the "json" entry of every message that passes through, whatever its type,
		// before the base class handles it; a message without one logs "null".
		Log.d("vivi", String.valueOf(msg.getData().getString("json")));
		return super.handleMessage(msg);
	}

	// ------------------重写此方法--------------------------//
	@Override
	public void onClick(View v) {
		// 检查更新 runs the same check as settings; every other click, including the back button,
		// goes to the base class.
		switch (v.getId()) {
		case R.id.about_jianchagengxin:
			checkVersionCtrl.startCheck();
			break;
		default:
			super.onClick(v);
			break;
		}

	}

	@Override
	public void onClickRightBtn() {

	}

	// override the methods as below, 需要数据的时候请求数据
	@Override
	public Object doInBackground(int reqCode, Object... params) {
		return null;
	}

	@Override
	public void onPreExecute(int reqCode) {

	}

	@Override
	public void onProgressUpdate(int reqCode, Object... values) {

	}

	@Override
	public void onPostExecute(int reqCode, Object result) {

	}

	@Override
	public void onRespCancel(int reqCode) {

	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			// The label is the resource prefix followed by versionName, e.g. prefix + "1.2.0".
			return this.getString(R.string.version_name) + version;
		} catch (Exception e) {
			e.printStackTrace();
			// Any lookup failure shows the fixed "cannot find" text instead of throwing.
			return this.getString(R.string.can_not_find_version_name);
		}
	}
}
