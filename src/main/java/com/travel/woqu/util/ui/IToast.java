package com.travel.woqu.util.ui;

/**
 * Toast 显示接口（BaseActivity 实现）
 */
public interface IToast {
	/**
	 * 显示Toast
	 */
	public void toastShow(String msg);

	/**
	 * Toast 保持显示，直到 toastDispose
	 */
	public void toastKeepShow(String msg);

	/**
	 * 关闭Toast
	 */
	public void toastDispose();
}
