/*
 * Lets the user pick a delivery location in one of two ways and hands it back to the caller with
 * result code LOCATION_BACK_RESULT: a keyword search in the current city through Baidu's
 * PoiSearch, or a reverse geocode of the position held in TakeoutFragment's static fields. Both
 * result listeners put title, latitude and longitude into the result intent as strings and finish
 * the activity. Tapping the title opens CityListActivity; a city picked there becomes the search
 * city, is cached under "city", and rebuilds BookFragment's area names. The listeners are
 * registered in initialize before any click can start a search.
 */
package com.dorrivex.baihui.activity.takeout;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.book.BookFragment;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.utils.AddressHelper;
import com.dorrivex.baihui.utils.CacheUtils;
import com.dorrivex.baihui.utils.LogUtils;
import com.dorrivex.baihui.utils.UIUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchActivity extends TitleBaseActivity implements View.OnClickListener {
	/**
	 * Result code for both search paths, so callers check for 100 rather than RESULT_OK.
	 */
	public static final int LOCATION_BACK_RESULT = 100;

	private PoiSearch mPoiSearch;
	private GeoCoder mSearch;
	private TextView tv_search;
	private EditText et_text;
	private List<PoiInfo> poiList;
	/**
	 * City used for keyword searches; initialize replaces this default with the cached city or a
	 * prompt, and onActivityResult replaces it with the picked city.
	 */
	private String title = "广州市";
	private View rl_location;

	@Override
	protected int getContentView() {
		return R.layout.act_takeout_city_switch;
	}

	@Override
	protected void initialize() {
		super.initialize();
		title = CacheUtils.getString("city", "请选择城市");
		setTitle(title);
		setTitleImage(0, R.drawable.icon_distance_while_more);

		getTitleView().setOnClickListener(this);

		rl_location = findViewById(R.id.rl_location);
		tv_search = (TextView) findViewById(R.id.tv_search);
		et_text = (EditText) findViewById(R.id.et_text);

		// 初始化搜索模块，注册事件监听
		mPoiSearch = PoiSearch.newInstance();
		mSearch = GeoCoder.newInstance();
		OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {

			private Iterator<PoiInfo> iterator;

			@Override
			public void onGetPoiResult(PoiResult result) {
				// Any error code, including an empty result, only shows a toast and keeps the
				// screen open.
				if (result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(getActivity(), "搜索为空", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "搜索成功", Toast.LENGTH_SHORT).show();
					poiList = result.getAllPoi();

					for (int i = 0; i < poiList.size(); i++) {
						LogUtils.d(poiList.get(i).name);
					}
					// Only the first result is used for the field text and the returned title and
					// position.
					et_text.setText(poiList.get(0).name);
					Intent intent = new Intent();
					// The pattern gives at least one integer digit and 7 or 8 decimals, so 23.1
					// becomes 23.1000000.
					DecimalFormat df = new DecimalFormat("#0.0000000#");
					String latitude = df.format(poiList.get(0).location.latitude);
					String longitude = df.format(poiList.get(0).location.longitude);
					intent.putExtra("title", poiList.get(0).name);
					intent.putExtra("latitude", latitude);
					intent.putExtra("longitude", longitude);

					setResult(LOCATION_BACK_RESULT, intent);
					finish();
				}
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {
				Toast.makeText(getActivity(), "失败", Toast.LENGTH_SHORT).show();
			}
		};
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);

		OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
				}

			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
				}

				// A lookup that gives no result or no location back keeps the asked position
				// (latitude2, longitude2); without a place the title is 定位失败.
				DecimalFormat df = new DecimalFormat("#0.00000000#");
				String latitude = TakeoutFragment.latitude2;
				String longitude = TakeoutFragment.longitude2;
				if (result != null && result.getLocation() != null) {
					latitude = df.format(result.getLocation().latitude);
					longitude = df.format(result.getLocation().longitude);
				}
				Intent intent = new Intent();

				if (result == null) {
					intent.putExtra("title", "定位失败");
				} else if (result.getPoiList() != null && result.getPoiList().size() > 0) {
					intent.putExtra("title", result.getPoiList().get(0).name);
					LogUtils.d(result.getPoiList().get(0).name);
				} else {
					intent.putExtra("title", "定位失败");
				}
				LogUtils.d(latitude);
				LogUtils.d(longitude);
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);

				setResult(LOCATION_BACK_RESULT, intent);
				finish();
			}

		};
		mSearch.setOnGetGeoCodeResultListener(listener);

		tv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String text = et_text.getText().toString();
				Toast.makeText(getActivity(), "正在搜索:" + text, Toast.LENGTH_SHORT).show();
				// pageNum(0) asks for the first page of results, and the answer arrives in
				// onGetPoiResult.
				mPoiSearch.searchInCity((new PoiCitySearchOption()).city(title).keyword(text).pageNum(0));
			}
		});

		rl_location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Before the first fix TakeoutFragment's latitude and longitude are null: no lookup.
				if (TakeoutFragment.latitude == null) {
					Toast.makeText(UIUtils.getContext(), "定位失败", Toast.LENGTH_SHORT).show();
					return;
				}
				ReverseGeoCodeOption option = new ReverseGeoCodeOption();
				// TakeoutFragment's latitude and longitude are strings that parse as numbers.
				// They are copied to latitude2 and longitude2 before the lookup.
				LatLng latLng = new LatLng(Double.valueOf(TakeoutFragment.latitude), Double.valueOf(TakeoutFragment.longitude));
				TakeoutFragment.latitude2 = TakeoutFragment.latitude;
				TakeoutFragment.longitude2 = TakeoutFragment.longitude;
				option.location(latLng);

				// The answer arrives in onGetReverseGeoCodeResult, which falls back to latitude2
				// and longitude2.
				mSearch.reverseGeoCode(option);
				Toast.makeText(UIUtils.getContext(), "正在定位当前位置", Toast.LENGTH_SHORT).show();

			}
		});

	}

	@Override
	public void onClick(View v) {
		// Only the title view's id is handled; request code 0 brings the choice back to
		// onActivityResult.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.text_titlebar_title:
			intent.setClass(getActivity(), CityListActivity.class);
			intent.putExtra("title", title);
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK updates the city; other results go straight to super.
		if (resultCode == RESULT_OK) {
			title = data.getStringExtra("title");
			CacheUtils.putString("city", title);
			setTitle(title);

			// The first two characters of the cached city are the lookup key, e.g. 广州市 gives 广州.
			String city = CacheUtils.getString("city", "广州").substring(0, 2);
			ArrayList<String> addressInfo = AddressHelper.getInstance().getAreaNames(city);

			// With no areas for the key, the old array is kept; three areas give an array of five.
			if (addressInfo != null) {
				// The two fixed entries come first, then the city's areas.
				BookFragment.GroupNameArray = new String[addressInfo.size() + 2];
				for (int i = 0; i < addressInfo.size() + 2; i++) {
					if (i == 0) {
						BookFragment.GroupNameArray[i] = "全部区域";
					} else if (i == 1) {
						BookFragment.GroupNameArray[i] = "附近";
					} else {
						BookFragment.GroupNameArray[i] = addressInfo.get(i - 2);
						LogUtils.d(addressInfo.get(i - 2));
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
