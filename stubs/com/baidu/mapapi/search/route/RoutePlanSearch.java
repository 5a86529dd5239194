// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search.route.RoutePlanSearch), written
// for this project from its callers: the stand-in has no road map, so a driving route goes first
// north or south to the end's latitude, then east or west to the end's longitude, at 30 km/h;
// delivered to the listener on the main thread after drivingSearch has returned.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {

	/** metres per second (30 km/h) */
	private static final double SPEED = 30000 / 3600.0;

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public void drivingSearch(DrivingRoutePlanOption option) {
		LatLng from = option.from.location, to = option.to.location;
		LatLng corner = new LatLng(to.latitude, from.longitude);
		List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
		int northSouth = leg(steps, from, corner, to.latitude >= from.latitude ? "北" : "南");
		int eastWest = leg(steps, corner, to, to.longitude >= from.longitude ? "东" : "西");
		steps.add(new DrivingRouteLine.DrivingStep("到达终点"));
		int distance = northSouth + eastWest;
		final DrivingRouteResult result = new DrivingRouteResult(Collections.singletonList(
				new DrivingRouteLine(distance, (int) Math.round(distance / SPEED), steps)));
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
	}

	/** Adds the step "向<direction>行驶<length>" unless the leg is shorter than a metre; returns its metres. */
	private static int leg(List<DrivingRouteLine.DrivingStep> steps, LatLng a, LatLng b, String direction) {
		int metres = (int) Math.round(PlaceList.distance(a, b));
		if (metres > 0) {
			String length = metres < 1000 ? metres + "米" : String.format("%.1f公里", metres / 1000.0);
			steps.add(new DrivingRouteLine.DrivingStep("向" + direction + "行驶" + length));
		}
		return metres;
	}
}
