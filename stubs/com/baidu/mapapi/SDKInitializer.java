// Stand-in for the Baidu map SDK (com.baidu.mapapi.SDKInitializer), written for this project from
// what the app's start needs: the stand-in map service (GeoCoder, PoiSearch) answers from its own
// place list and needs no setup, so initialize only takes the call.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
