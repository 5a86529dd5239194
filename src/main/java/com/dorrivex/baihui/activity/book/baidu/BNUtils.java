/*
 * Creating an instance initialises the map SDK with the given activity's application context, and
 * the object keeps no state.
 */
package com.dorrivex.baihui.activity.book.baidu;

import android.app.Activity;

import com.baidu.mapapi.SDKInitializer;

/**
 * 百度导航：进入商家详情时初始化地图SDK，路线页面（RoutePlanDemo）要用
 */
public class BNUtils {

	public BNUtils(Activity activity) {
		SDKInitializer.initialize(activity.getApplicationContext());
	}
}
