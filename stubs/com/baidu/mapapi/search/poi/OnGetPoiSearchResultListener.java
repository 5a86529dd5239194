// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search.poi), written for this project
// from its callers: receives PoiSearch results.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
