package com.travel.woqu.util.ui;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * One Toast per screen: a new message replaces the one on show, and dispose hides it.
 */
public class CToast implements Runnable {

	/**
	 * A long toast lasts 3.5 s; a kept toast is shown again just before that.
	 */
	private static final long KEEP_SHOW_INTERVAL = 3000;

	private Context context = null;
	private Toast toast = null;
	private Handler handler = new Handler();

	private CToast(Context context) {
		this.context = context;
	}

	public static CToast getInstance(Context context) {
		return new CToast(context);
	}

	/**
	 * 显示信息
	 */
	public void setMessage(String msg) {
		handler.removeCallbacks(this);
		show(msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 保持显示，直到 dispose
	 */
	public void startShowToast(String msg) {
		handler.removeCallbacks(this);
		show(msg, Toast.LENGTH_LONG);
		handler.postDelayed(this, KEEP_SHOW_INTERVAL);
	}

	@Override
	public void run() {
		toast.show();
		handler.postDelayed(this, KEEP_SHOW_INTERVAL);
	}

	private void show(String msg, int duration) {
		if (toast == null) {
			toast = Toast.makeText(context, msg, duration);
		} else {
			toast.setText(msg);
			toast.setDuration(duration);
		}
		toast.show();
	}

	/**
	 * 关闭
	 */
	public void dispose() {
		handler.removeCallbacks(this);
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
