// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search.route), written for this project
// from its callers: receives RoutePlanSearch results.
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {
	/**
	 * Only driving here; the Baidu interface also has walking and transit callbacks.
	 */
	void onGetDrivingRouteResult(DrivingRouteResult result);
}
