/*
 * Requests a location fix from the Baidu location SDK and passes it to an ICallback with the
 * caller's code. A shared static timestamp throttles starts across instances, the client is built
 * on first use, and the inner listener stops the client after the first non-null fix.
 */
package com.travel.woqu.util.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.travel.woqu.util.img.ICallback;

public class BaiduLocationManager {
	private final long MIN_INTERVAL = 5000;
	private LocationClient mLocClient;
	private Context context = null;

	private ICallback callback = null;
	private int callbackCode = 0;

	/**
	 * Static, so the 5000 ms throttle covers every instance: a request at 0 ms starts the client,
	 * one at 3000 ms is skipped, and one at 5000 ms starts it again.
	 */
	private static long lastRequest = 0;

	public BaiduLocationManager(Context context) {
		this.context = context;
	}

	/**
	 * 更新地址信息
	 * 
	 * @param callbackCode
	 * @param callback
	 */
	public void requestLocation(int callbackCode, ICallback callback) {
		// Callback and code are stored even when the request is throttled, so a fix from a client
		// already running goes to the latest caller.
		this.callback = callback;
		this.callbackCode = callbackCode;

		long curTime = System.currentTimeMillis();
		if ((curTime - lastRequest) < MIN_INTERVAL) {
			// 更新间隔不得快于MIN_INTERVAL毫秒
		} else {
			lastRequest = curTime;
			if (mLocClient == null) {
				mLocClient = new LocationClient(this.context);
				mLocClient.registerLocationListener(myLocListener);
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(true);// 打开gps
				option.setCoorType("bd09ll"); // 设置坐标类型
				option.setOpenGps(true);
				option.setAddrType("all");// 返回的定位结果包含地址信息
				option.setPriority(LocationClientOption.NetWorkFirst); // 设置网络优先
				option.setScanSpan(1000);
				mLocClient.setLocOption(option);
			}
			mLocClient.start();
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				if (callback != null) {
					callback.callback(callbackCode, location);
				}
				location.getCity();

				mLocClient.stop();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	private MyLocationListenner myLocListener = new MyLocationListenner();

}
