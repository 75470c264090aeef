/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry here serves; the
 * device that would locate the user is a host. Once started it gives, on the main thread, a fixed
 * spot in Zhengzhou, or the one in the JVM system property location.fix ("lat,lon" or
 * "lat,lon,address"), so that a run can place the user.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	public static final String PROPERTY = "location.fix";
	public static final String DEFAULT = "34.7530,113.6620,河南省郑州市二七区人民路";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public int requestLocation() {
		String[] fix = System.getProperty(PROPERTY, DEFAULT).split(",", 3);
		final BDLocation location = new BDLocation(Double.parseDouble(fix[0].trim()),
				Double.parseDouble(fix[1].trim()), fix.length > 2 ? fix[2] : null);
		main.post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
		return 0;
	}
}
