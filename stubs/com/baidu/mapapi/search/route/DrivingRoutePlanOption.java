// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search.route.DrivingRoutePlanOption),
// written for this project from its callers: where a driving route starts and ends.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {

	PlanNode from;
	PlanNode to;

	public DrivingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}
}
