// Stand-in for the Baidu location SDK (com.baidu.location), written for this project from its
// callers: a device position service. The position comes from the setting (System property)
// "baihui.location" = "lat,lng" (bd09ll), read at each start(); without it the device stands in
// Guangzhou. start() delivers one BDLocation to the registered listeners on the main thread, after
// start() has returned; stop() drops a fix not yet delivered.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	static final String DEFAULT_LOCATION = "23.1291630,113.2644350";

	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private Runnable pending;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		// Kept unread: the fix stays bd09ll whatever coordinate type is set, where the real client
		// converts to the requested type.
		this.option = option;
	}

	public void start() {
		String[] latLng = System.getProperty("baihui.location", DEFAULT_LOCATION).split(",");
		final BDLocation location = new BDLocation(Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim()));
		stop();
		pending = new Runnable() {
			@Override
			public void run() {
				pending = null;
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		};
		main.post(pending);
	}

	public void stop() {
		if (pending != null) {
			main.removeCallbacks(pending);
			pending = null;
		}
	}
}
