// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search.core.PoiInfo), written for this
// project from its callers: one named place.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

	public String name;
	public LatLng location;
}
