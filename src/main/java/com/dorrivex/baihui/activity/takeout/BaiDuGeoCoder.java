/*
 * Wraps the Baidu GeoCoder to turn a latitude and longitude into a place name. reverseGeoCode
 * starts the lookup, and the inner listener picks the first nearby POI's name, passing it with the
 * raw result to the one registered MyOnGetGeoCoderResultListener. Failed lookups, and forward
 * geocode results, reach no caller.
 */
package com.dorrivex.baihui.activity.takeout;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class BaiDuGeoCoder {

	private GeoCoder mSearch;
	private MyOnGetGeoCoderResultListener myListener;

	public BaiDuGeoCoder() {
		mSearch = GeoCoder.newInstance();
	}

	/**
	 * The internal listener is set again on every call before the lookup starts; the result
	 * arrives later through that listener.
	 */
	public void reverseGeoCode(double latitude, double longitude) {
		mSearch.setOnGetGeoCodeResultListener(listener);
		ReverseGeoCodeOption option = new ReverseGeoCodeOption();
		LatLng latLng = new LatLng(latitude, longitude);
		option.location(latLng);
		mSearch.reverseGeoCode(option);
	}

	OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {

		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// A null or failed result is dropped silently, so the caller gets no callback at all.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
				return;
			String address = "";
			// Use the name of the first nearby point of interest
			if (result.getPoiList() != null && !result.getPoiList().isEmpty())
				address = result.getPoiList().get(0).name;
			// The address stays empty when there is no POI list, and with no listener registered
			// the result is lost.
			if (myListener != null)
				myListener.onGetReverseGeoCodeResult(result, address);
		}

		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
				return;

		}
	};

	public void setOnGetGeoCoderResultListener(
			MyOnGetGeoCoderResultListener myListener) {
		this.myListener = myListener;
	}

	public interface MyOnGetGeoCoderResultListener {
		void onGetReverseGeoCodeResult(ReverseGeoCodeResult result,
				String address);
	}
}
