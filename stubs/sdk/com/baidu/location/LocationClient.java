/*
 * Stand-in for the Baidu location SDK's LocationClient. There is no positioning: start() reports
 * one fix, taken from the system properties woqu.location.lat / woqu.location.lng /
 * woqu.location.city (default: Beijing, 39.91405 / 116.40399 / 北京市), to the registered
 * listeners on the main thread, as the SDK reports its fixes asynchronously.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started = false;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					BDLocation location = new BDLocation(
							Double.parseDouble(System.getProperty("woqu.location.lat", "39.91405")),
							Double.parseDouble(System.getProperty("woqu.location.lng", "116.40399")),
							System.getProperty("woqu.location.city", "北京市"));
					for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
