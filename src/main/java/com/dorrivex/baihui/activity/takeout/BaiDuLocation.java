/*
 * Wraps a Baidu LocationClient that delivers one fix each time startLocation is called. The
 * constructor registers the inner listener and configures the client for high accuracy with bd09ll
 * coordinates, GPS on, POI list and location description requested, and simulated GPS disabled.
 * The fix is passed, with its latitude and longitude, to the single OnReceiveLocationListener set
 * by the caller.
 */
package com.dorrivex.baihui.activity.takeout;

import android.app.Service;
import android.os.Vibrator;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dorrivex.baihui.utils.UIUtils;

public class BaiDuLocation {

	private Vibrator mVibrator;
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	private OnReceiveLocationListener listener;
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "bd09ll";

	public BaiDuLocation() {
		mLocationClient = new LocationClient(UIUtils.getContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		mVibrator = (Vibrator) UIUtils.getContext().getSystemService(
				Service.VIBRATOR_SERVICE);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);
		option.setCoorType(tempcoor);
		int span = 1000;
		try {
			span = Integer.valueOf("1000");
		} catch (Exception e) {
		}
		// The span is 1000 ms; the try around a fixed string never changes it.
		option.setScanSpan(span);
		option.setIsNeedAddress(false);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIgnoreKillProcess(true);
		option.setEnableSimulateGps(false);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		mLocationClient.setLocOption(option);
	}

	/**
	 * Each call starts the client again, and the first received fix stops it.
	 */
	public void startLocation() {
		mLocationClient.start();
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// One fix per startLocation(), as TakeoutFragment's client: no scanning after it.
			mLocationClient.stop();
			// With no listener set, the fix is discarded after the client stops.
			if (listener != null)
				listener.onReceiveLocation(location, location.getLatitude(),
						location.getLongitude());
		}
	}

	public interface OnReceiveLocationListener {
		void onReceiveLocation(BDLocation bdLocation, double latitude,
				double longitude);
	}

	public void setOnReceiveLocationListener(
			OnReceiveLocationListener listener) {
		this.listener = listener;
	}
}
