/*
 * Shows a driving route in text, from the device's current location to the point in the latitude2
 * and longitude2 extras. initialize starts a LocationClient. The fix in onReceiveLocation stops it
 * and starts a driving search. onGetDrivingRouteResult then writes the total distance, the
 * rounded-up minutes and the numbered step instructions into tv_route.
 */
package com.dorrivex.baihui.activity.takeout;

import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.TitleBaseActivity;

/**
 * 从当前位置到商家的路线（extras latitude2、longitude2），以文字显示
 */
public class RoutePlanDemo extends TitleBaseActivity implements BDLocationListener, OnGetRoutePlanResultListener {

	@ViewInject(R.id.tv_route)
	private TextView tv_route;
	/**
	 * Kept as a field so the location callback can stop it once a fix arrives.
	 */
	private LocationClient locationClient;

	@Override
	protected int getContentView() {
		return R.layout.act_takeout_route_plan;
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTitle("路线");
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(this);
		locationClient.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Stopping before searching keeps further fixes from starting more route searches.
		locationClient.stop();
		LatLng end = new LatLng(getIntent().getDoubleExtra("latitude2", 0), getIntent().getDoubleExtra("longitude2", 0));
		RoutePlanSearch search = RoutePlanSearch.newInstance();
		search.setOnGetRoutePlanResultListener(this);
		search.drivingSearch(new DrivingRoutePlanOption()
				.from(PlanNode.withLocation(new LatLng(location.getLatitude(), location.getLongitude())))
				.to(PlanNode.withLocation(end)));
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// Only the first route line in the result is shown.
		DrivingRouteLine line = result.getRouteLines().get(0);
		// Minutes round up: a duration of 61 seconds gives (61 + 59) / 60 = 2, and 60 seconds
		// gives 1.
		StringBuilder text = new StringBuilder("全程" + line.getDistance() + "米，约" + (line.getDuration() + 59) / 60 + "分钟\n");
		for (int i = 0; i < line.getAllStep().size(); i++) {
			text.append(i + 1).append("、").append(line.getAllStep().get(i).getInstructions()).append("\n");
		}
		tv_route.setText(text);
	}
}
