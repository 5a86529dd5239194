// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search.poi.PoiSearch), written for this
// project from its callers: search in a city answered from the stand-in's place list (PlaceList),
// pages of 10, delivered to the listener on the main thread after searchInCity has returned.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	private static final int PAGE_CAPACITY = 10;

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void searchInCity(PoiCitySearchOption option) {
		answer(PlaceList.inCity(option.city, option.keyword), option.pageNum);
	}

	public void searchNearby(PoiNearbySearchOption option) {
		answer(PlaceList.nearby(option.location, option.keyword, option.radius), option.pageNum);
	}

	private void answer(List<PoiInfo> found, int pageNum) {
		int from = Math.min(found.size(), Math.max(0, pageNum) * PAGE_CAPACITY);
		List<PoiInfo> page = new ArrayList<PoiInfo>(found.subList(from, Math.min(found.size(), from + PAGE_CAPACITY)));
		final PoiResult result = new PoiResult(page.isEmpty() ? null : page);
		if (page.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}
}
