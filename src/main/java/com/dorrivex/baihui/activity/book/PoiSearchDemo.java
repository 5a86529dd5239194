/*
 * Lists the names of parking places near a point taken from the intent's latitude and longitude
 * extras. initialize builds the point and starts a nearby keyword search through the map SDK's
 * PoiSearch, with this activity as listener. onGetPoiResult later fills the ListView with plain
 * text rows.
 */
package com.dorrivex.baihui.activity.book;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家附近的停车场（extras latitude、longitude）
 */
public class PoiSearchDemo extends TitleBaseActivity implements OnGetPoiSearchResultListener {

	@ViewInject(R.id.lv_poi)
	private ListView lv_poi;

	@Override
	protected int getContentView() {
		return R.layout.act_book_poi_search;
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTitle("停车场");
		// Missing extras default to 0, which gives the point at latitude 0, longitude 0.
		LatLng location = new LatLng(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longitude", 0));
		PoiSearch poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		// Radius is in metres, so results come from within 1000 m of the point, and pageNum 0 asks
		// for the first page of results only.
		poiSearch.searchNearby(new PoiNearbySearchOption().location(location).keyword("停车场").radius(1000).pageNum(0));
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Any code other than NO_ERROR ends here with a toast and leaves the list as it was.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(UIUtils.getContext(), "附近没有停车场", Toast.LENGTH_SHORT).show();
			return;
		}
		List<String> names = new ArrayList<String>();
		for (PoiInfo info : result.getAllPoi()) {
			names.add(info.name);
		}
		// Each row shows only the place name, through the platform's simple_list_item_1 layout.
		lv_poi.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	/**
	 * No detail search is started here, so this callback has nothing to do.
	 */
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}
}
