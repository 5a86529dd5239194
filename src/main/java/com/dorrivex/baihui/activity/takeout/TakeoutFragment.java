/*
 * Shows a pull-to-refresh list of takeout stores near the device, narrowed by a store class, a
 * sort order and a filter chosen from three drop-down popups. On start it asks the Baidu location
 * client for a fix and keeps it in static coordinates. With that fix it loads the first page of
 * stores and reverse-geocodes the point, so the first nearby POI name becomes the activity title.
 * updateData posts a signed JSON query built from those coordinates, the paging offset and the
 * current choices; its callback either replaces the list or appends a page. The choice lists are
 * fetched once at start, and each popup opens and closes through a toggle method that keeps at
 * most one popup open at a time.
 */
package com.dorrivex.baihui.activity.takeout;

import android.app.Service;
import android.content.Intent;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.adapter.ClassTextAdapter;
import com.dorrivex.baihui.adapter.FilterTextAdapter;
import com.dorrivex.baihui.adapter.SortTextAdapter;
import com.dorrivex.baihui.adapter.StoreAdapter2;
import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.base.BaseFragment;
import com.dorrivex.baihui.dao.StoreClassInfo;
import com.dorrivex.baihui.dao.StoreFilterInfo;
import com.dorrivex.baihui.dao.StoreInfo;
import com.dorrivex.baihui.dao.StoreSortInfo;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.GetBannerProtocol;
import com.dorrivex.baihui.utils.CacheUtils;
import com.dorrivex.baihui.utils.Constant;
import com.dorrivex.baihui.utils.JsonUtils;
import com.dorrivex.baihui.utils.LogUtils;
import com.dorrivex.baihui.utils.MD5Util;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.widget.HorizontalScrollPager;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TakeoutFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Stores shown in the list. A first-page answer replaces it and later pages are appended to
	 * it; its size becomes the next offset.
	 */
	private List<StoreInfo> storeList;

	@ViewInject(R.id.lv_takeout_listview)
	private PullToRefreshListView mPullToRefresh;
	private ListView actualListView;

	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;

	/**
	 * Reverse geocoder. Its listener is set in initialize before the first fix can call
	 * reverseGeoCode.
	 */
	private GeoCoder mSearch;

	@ViewInject(R.id.viewpager)
	private HorizontalScrollPager bannerViewPager;// 广告栏
	@ViewInject(R.id.point_group)
	private LinearLayout pointGroup;// 点容器

	// 定位到当前地址的经纬度
	public static String latitude = null;
	public static String longitude = null;
	// 最新的地址
	public static String latitude2 = null;
	/**
	 * latitude2 and longitude2 are the coordinates updateData sends. The listener copies a fix
	 * into them only on the first fix, while latitude and longitude take every fix. While they are
	 * null, JSONObject.put drops the key, so the query goes out without coordinates.
	 */
	public static String longitude2 = null;

	// 选择
	@ViewInject(R.id.tv_kind)
	private TextView tvKind;
	@ViewInject(R.id.tv_sort)
	private TextView tvSort;
	@ViewInject(R.id.tv_select)
	private TextView tvSelect;
	@ViewInject(R.id.iv_kind)
	private ImageView ivKind;
	@ViewInject(R.id.iv_sort)
	private ImageView ivSort;
	@ViewInject(R.id.iv_select)
	private ImageView ivSelect;

	private ListView storeListView;// 门店种类
	private ListView sortListView;// 排序方式
	private ListView filterListView;// 筛选选择

	public static PopupWindow popupKindWindow;// 种类选择弹窗
	public static PopupWindow popupSortWindow;// 排序方式选择弹窗
	public static PopupWindow popupSelectWindow;// 筛选选择弹窗

	/**
	 * Records which popup is open. Each open method sets its own flag and clears the other two, so
	 * at most one is true.
	 */
	private boolean isSwitchKind;
	private boolean isSwitchSelect;
	private boolean isSwitchSort;

	private List<StoreClassInfo> classList;
	private List<StoreSortInfo> sortList;
	private List<StoreFilterInfo> filterList;

	private HttpUtils httpUtils;// xUtils工具

	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "bd09ll";

	/**
	 * Set by the first visibility hint that closes nothing. After that, a hint of invisible closes
	 * whichever popup is open.
	 */
	private boolean isShow = false;// 弹窗

	private ClassTextAdapter classTextAdapter;// 种类选择
	/**
	 * Selected row of each popup. It is passed to the adapter whenever the popup is rebuilt, so
	 * the choice stays marked.
	 */
	private int storePosition = 0;
	private SortTextAdapter sortTextAdapter;// 排序方式
	private int sortPosition = 0;
	private FilterTextAdapter filterTextAdapter;// 筛选选择
	private int filterPosition = 0;

	private StoreAdapter2 storeAdapter2;

	/**
	 * Query choices sent by updateData. Until a row is picked, classId and filter are 0 and sort
	 * is null, and a null sort leaves the sort key out of the JSON.
	 */
	private int classId;// 门店种类
	private String sort;// 排序方式
	private int filter;// 类型选择

	/**
	 * Stays true until the first location fix. While it is true, initialize does not load stores
	 * itself, so the first page waits for the fix.
	 */
	private boolean firstStart = true;// 第一次启动

	// 上拉加载
	private int offset = 0;
	/**
	 * offset counts the stores already listed and is sent as the start of the next page. is_have
	 * turns false when a later page returns fewer than 10 stores.
	 */
	private boolean is_have = true;

	@Override
	protected int getContentView() {
		return R.layout.fra_takeout;
	}

	@Override
	protected void initialize() {
		super.initialize();

		httpUtils = new HttpUtils();
		offset = 0;

		// 逆地址解析

		mSearch = GeoCoder.newInstance();
		// The forward geocode answer is ignored. The reverse answer sets the activity title and
		// caches it under "title".
		OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
			// 地址转经纬度
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
					// 详情请查看{@link SearchResult}类

				}

			}

			// 经纬度转地址
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {

					// 详情请查看{@link SearchResult}类
				}
				if (result == null) {
					getActivity().setTitle("定位失败");
				} else if (result.getPoiList() != null && result.getPoiList().size() > 0) {
					// Only the first POI is used; an empty POI list is a failure as a null one is.
					getActivity().setTitle(result.getPoiList().get(0).name);
					CacheUtils.putString("title", result.getPoiList().get(0).name);
					LogUtils.d(result.getPoiList().get(0).name);
				} else {
					getActivity().setTitle("定位失败");
				}
			}

		};
		mSearch.setOnGetGeoCodeResultListener(listener);
		// The listener is registered and the options are set before start, so the first fix
		// already uses the options from initLocation.
		mLocationClient = new LocationClient(UIUtils.getContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		mVibrator = (Vibrator) UIUtils.getContext().getSystemService(Service.VIBRATOR_SERVICE);

		initLocation();
		mLocationClient.start();

		// 下拉刷新上拉加载
		mPullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh restarts paging, so onSuccess replaces the list instead of appending
				// to it.
				is_have = true;
				offset = 0;
				updateData();
			}
		});
		mPullToRefresh.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Reaching the last row asks for the page that begins at the current offset, which
				// is the count of stores already listed.
				updateData();
			}
		});

		// A single OnRefreshListener serves both ends, so a pull from either end runs the same
		// reset and reload. Loading further pages comes from the last-item listener.
		mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView = mPullToRefresh.getRefreshableView();
		actualListView.setDividerHeight(0);

		// 监听
		actualListView.setOnItemClickListener(this);
		// listView
		storeListView = new ListView(UIUtils.getContext());
		storeListView.setDividerHeight(0);
		// 排序listview
		sortListView = new ListView(UIUtils.getContext());
		sortListView.setDividerHeight(0);
		// 筛选listview
		filterListView = new ListView(UIUtils.getContext());
		filterListView.setDividerHeight(0);

		// The label and the arrow of each header both go to onClick, which sends both ids to the
		// same toggle.
		ivKind.setOnClickListener(this);
		ivSort.setOnClickListener(this);
		ivSelect.setOnClickListener(this);

		tvKind.setOnClickListener(this);
		tvSort.setOnClickListener(this);
		tvSelect.setOnClickListener(this);

		storeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a class marks the row, stores its id and reloads from the first page. It
				// then calls openKindWindow, which closes the popup because that popup is still
				// open.
				storePosition = position;
				classTextAdapter.setCurrentPosition(position);
				classTextAdapter.notifyDataSetChanged();
				classId = classList.get(storePosition).id;
				is_have = true;
				offset = 0;
				updateData();
				openKindWindow();
			}
		});
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same as the class pick, but stores the sort code and closes the sort popup.
				sortPosition = position;
				sortTextAdapter.setCurrentPosition(position);
				sortTextAdapter.notifyDataSetChanged();
				sort = sortList.get(sortPosition).code;
				is_have = true;
				offset = 0;
				updateData();
				openSortWindow();

			}
		});

		filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same as the class pick, but stores the filter id and closes the filter popup.
				filterPosition = position;
				filterTextAdapter.setCurrentPosition(position);
				filterTextAdapter.notifyDataSetChanged();
				filter = filterList.get(filterPosition).id;
				is_have = true;
				offset = 0;
				updateData();
				openSelectWindow();
			}
		});

		// The choice lists are fetched only when absent, and their callbacks fill the fields
		// later. A popup opened before an answer arrives gets an adapter built on a null list.
		if (classList == null || classList.size() == 0) {
			updateStoreClass();// 门店种类
		}
		if (sortList == null || sortList.size() == 0) {
			updateStoreSort();// 门店排序方式
		}
		if (filterList == null || filterList.size() == 0) {
			updateStoreFilter();// 门店筛选
		}

		// 首页广告栏
		GetBannerProtocol getBannerProtocol = new GetBannerProtocol((BaseActivity) getActivity());
		// When the banner list arrives, a BannerView drives the pager and its dot group.
		getBannerProtocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<List<String>>() {

			@Override
			public void refreshUI(List<String> list) {
				BannerView bannerView = new BannerView(getActivity(), list, bannerViewPager, pointGroup);
				bannerView.start();
			}
		});
		getBannerProtocol.httpLoad();

		// On a repeat initialize the first fix has already come, so stores load here with the
		// stored coordinates. The first time, MyLocationListener starts the load.
		if (!firstStart) {
			updateData();
		}
	}

	@Override
	public void updateData() {

		// Builds the query. JSONObject.put with a null value removes the key, so missing
		// coordinates or a missing sort are simply absent.
		JSONObject json = new JSONObject();
		try {
			json.put("longitude", longitude2);
			json.put("latitude", latitude2);
			json.put("offset", offset);

			json.put("type", 1);
			json.put("class", classId);
			json.put("sort", sort);
			json.put("filter", filter);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String data = json.toString();
		// The sign is the MD5 of the exact JSON text sent as data, so data must not change after
		// this line.
		String sign = MD5Util.ToMD5(data);
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", data);
		params.addBodyParameter("sign", sign);
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.STORE_URL, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e(responseInfo.result.toString());
				// An offset of 0 means a first page: the list and the adapter are both rebuilt.
				if (offset == 0) {
					if (storeList != null) {
						storeList = null;
					}
					storeList = JsonUtils.getStoreInfoList(responseInfo.result.toString());
					storeAdapter2 = new StoreAdapter2(storeList);
					actualListView.setAdapter(storeAdapter2);
				} else {

					List<StoreInfo> list = JsonUtils.getStoreInfoList(responseInfo.result.toString());

					// A later page is appended exactly once. A full page of 10 keeps is_have true
					// and is appended by the check below. A shorter page, say 4 after 10 are
					// listed, is appended here, is_have turns false, and the final line sets
					// offset to 14.
					if (list != null && list.size() == 10) {
						is_have = true;
						offset = offset + 10;
					} else if (list != null) {
						offset = offset + list.size();
						storeList.addAll(list);
						is_have = false;
					}
					if (is_have && list != null) {
						storeList.addAll(list);
					}
				}
				// storeAdapter2 is created only on a first-page answer, so a later page needs one
				// to have arrived before.
				storeAdapter2.notifyDataSetChanged();
				mPullToRefresh.onRefreshComplete();

				// The next page starts after the stores already listed; a failure answer (no list)
				// lists none on the first page and adds none to the next.
				offset = storeList == null ? 0 : storeList.size();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// the refresh ends and the error is shown
				mPullToRefresh.onRefreshComplete();
				// The list is left as it was and offset is unchanged, so the same page can be
				// requested again.
				Toast.makeText(UIUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 门店筛选
	private void updateStoreFilter() {
		// Requests the filter choices with only a sign field. On success the parsed list replaces
		// filterList; on failure the field keeps its old value.
		String json = "";
		String sign = MD5Util.ToMD5(json);
		LogUtils.d(sign);
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", sign);
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.STOREFILTER_URL, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.d(responseInfo.result.toString());
				filterList = JsonUtils.getStoreFilterInfoList(responseInfo.result.toString());
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				error.printStackTrace();
			}
		});
	}

	// 门店排序方式
	private void updateStoreSort() {
		// Works like updateStoreFilter, for the sort choices.
		String json = "";
		String sign = MD5Util.ToMD5(json);
		LogUtils.d(sign);
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", sign);
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.STORESORT_URL, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.d(responseInfo.result.toString());
				sortList = JsonUtils.getStoreSortInfoList(responseInfo.result.toString());
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				error.printStackTrace();
			}
		});
	}

	// 门店种类
	private void updateStoreClass() {
		// Works like updateStoreFilter, for the store classes.
		String json = "";
		String sign = MD5Util.ToMD5(json);
		LogUtils.d(sign);
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", sign);
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.STORECLASS_URL, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.d(responseInfo.result.toString());
				classList = JsonUtils.getStoreClassInfoList(responseInfo.result.toString());

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				error.printStackTrace();
			}
		});
	}

	/**
	 * @param isVisibleToUser
	 * @desc 隐藏popwindow
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.e("VisibleHint", "" + isVisibleToUser);
		// Becoming invisible closes the open popup by calling its toggle, which also flips that
		// flag back. The first hint of any kind, or any visible hint, only sets isShow.
		if (!isVisibleToUser && isShow) {
			if (isSwitchKind) {
				openKindWindow();
			}
			if (isSwitchSort) {
				openSortWindow();
			}
			if (isSwitchSelect) {
				openSelectWindow();
			}
		} else {
			isShow = true;
		}
	}

	/**
	 * @desc 门店种类
	 */
	public void openKindWindow() {
		// Toggles the popup. If it is closed, this arrow points up, the other two point down, and
		// this flag becomes the only one set. If it is open, the arrow turns down and the flag
		// clears.
		if (!isSwitchKind) {
			ivKind.setBackgroundResource(R.drawable.top_arrows);
			ivSort.setBackgroundResource(R.drawable.down_arrows);
			ivSelect.setBackgroundResource(R.drawable.down_arrows);
			isSwitchKind = true;
			isSwitchSort = false;
			isSwitchSelect = false;
		} else {
			ivKind.setBackgroundResource(R.drawable.down_arrows);
			isSwitchKind = false;
		}
		// Opening dismisses the other two popups, rebuilds the adapter from the current list and
		// selection, and shows the popup under ll_layout. Closing dismisses the window held in the
		// static field.
		if (isSwitchKind) {
			if (popupSortWindow != null) {
				popupSortWindow.dismiss();
			}
			if (popupSelectWindow != null) {
				popupSelectWindow.dismiss();
			}
			if (storeListView != null) {
				classTextAdapter = new ClassTextAdapter(classList, storePosition);
				storeListView.setAdapter(classTextAdapter);
			}
			// A new window is created on every opening. The static field keeps it so the next
			// toggle, or another instance, can dismiss it.
			popupKindWindow = new PopupWindow(storeListView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			View parent = getActivity().findViewById(R.id.ll_layout);
			popupKindWindow.showAsDropDown(parent);
		} else {
			popupKindWindow.dismiss();
		}
	}

	/**
	 * @desc 排序方式
	 */
	public void openSortWindow() {

		// Same toggle as openKindWindow, for the sort popup.
		if (!isSwitchSort) {
			ivSort.setBackgroundResource(R.drawable.top_arrows);
			ivKind.setBackgroundResource(R.drawable.down_arrows);
			ivSelect.setBackgroundResource(R.drawable.down_arrows);
			isSwitchSort = true;
			isSwitchSelect = false;
			isSwitchKind = false;
		} else {
			ivSort.setBackgroundResource(R.drawable.down_arrows);
			isSwitchSort = false;
		}
		if (isSwitchSort) {
			if (popupKindWindow != null) {
				popupKindWindow.dismiss();
			}
			if (popupSelectWindow != null) {
				popupSelectWindow.dismiss();
			}
			if (sortListView != null) {
				sortTextAdapter = new SortTextAdapter(sortList, sortPosition);
				sortListView.setAdapter(sortTextAdapter);
			}
			popupSortWindow = new PopupWindow(sortListView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			View parent = getActivity().findViewById(R.id.ll_layout);
			popupSortWindow.showAsDropDown(parent);
		} else {
			popupSortWindow.dismiss();
		}

	}

	/**
	 * @desc 类型选择
	 */
	public void openSelectWindow() {

		// Same toggle as openKindWindow, for the filter popup.
		if (!isSwitchSelect) {
			ivSelect.setBackgroundResource(R.drawable.top_arrows);
			ivKind.setBackgroundResource(R.drawable.down_arrows);
			ivSort.setBackgroundResource(R.drawable.down_arrows);
			isSwitchSelect = true;
			isSwitchSort = false;
			isSwitchKind = false;
		} else {
			ivSelect.setBackgroundResource(R.drawable.down_arrows);
			isSwitchSelect = false;
		}
		if (isSwitchSelect) {
			if (popupKindWindow != null) {
				popupKindWindow.dismiss();
			}
			if (popupSortWindow != null) {
				popupSortWindow.dismiss();
			}
			if (filterListView != null) {
				filterTextAdapter = new FilterTextAdapter(filterList, filterPosition);
				filterListView.setAdapter(filterTextAdapter);
			}
			popupSelectWindow = new PopupWindow(filterListView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			View parent = getActivity().findViewById(R.id.ll_layout);
			popupSelectWindow.showAsDropDown(parent);
		} else {
			popupSelectWindow.dismiss();
		}

	}

	@Override
	public void onClick(View v) {
		// Each header's label and arrow share one case, so either one opens or closes the same
		// popup.
		switch (v.getId()) {
		case R.id.tv_kind:
		case R.id.iv_kind:// 门店种类
			openKindWindow();
			break;
		case R.id.tv_sort:
		case R.id.iv_sort:// 排序方式
			openSortWindow();
			break;
		case R.id.tv_select:
		case R.id.iv_select:// 类型选择
			openSelectWindow();
			break;
		default:
			break;
		}

	}

	/**
	 * @desc 打开门店详情，position 减 1 跳过下拉刷新的头部
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row at position 1 is storeList.get(0). The store's fields go as single extras, and
		// the whole StoreInfo goes under "data".
		Intent intent = new Intent(getActivity(), SynthesisActivity.class);
		intent.putExtra("id", storeList.get(position - 1).id);
		intent.putExtra("errand", storeList.get(position - 1).errand);
		intent.putExtra("box_fee", storeList.get(position - 1).box_fee);
		intent.putExtra("name", storeList.get(position - 1).name);
		intent.putExtra("price", storeList.get(position - 1).price);
		intent.putExtra("shopimage", storeList.get(position - 1).shopimage);
		intent.putExtra("data", storeList.get(position - 1));
		startActivity(intent);
	}

	/**
	 * Receives Baidu fixes and formats each coordinate with 7 to 8 decimals; for example, 39.915
	 * becomes "39.9150000".
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			DecimalFormat df = new DecimalFormat("#0.0000000#");
			latitude = df.format(location.getLatitude());
			longitude = df.format(location.getLongitude());
			LogUtils.e("纬度:" + latitude);
			LogUtils.e("经度:" + longitude);

			// Only the first fix sets the query coordinates, loads the first page and starts the
			// reverse geocode. The formatted strings are parsed back to doubles for LatLng.
			if (firstStart) {
				latitude2 = latitude;
				longitude2 = longitude;
				updateData();
				firstStart = false;

				ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
				LatLng latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
				reverseGeoCodeOption.location(latLng);
				mSearch.reverseGeoCode(reverseGeoCodeOption);
			}

			// The client is stopped after each fix, which ends the periodic requests set up in
			// initLocation.
			mLocationClient.stop();
		}

	}

	/*** 震动提示 **/
	public Vibrator mVibrator;

	/**
	 * Sets the mLocationClient options: high-accuracy mode, bd09ll coordinates, a 1000 ms scan
	 * span, GPS on, and a location description and POI list requested.
	 */
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式
		option.setCoorType(tempcoor);// 返回的定位结果是百度经纬度，默认值gcj02
		// span stays 1000 if parsing throws.
		int span = 1000;
		try {
			span = Integer.valueOf("1000");
		} catch (Exception e) {
		}
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(false);// 返回的定位结果不包含地址信息
		// 设置开启GPS
		option.setOpenGps(true);
		// 设置是否当GPS有效时按照1S1次频率输出GPS结果
		option.setLocationNotify(true);
		// 设置定位进程在后台运行
		option.setIgnoreKillProcess(true);
		option.setEnableSimulateGps(false);

		// 设置是否需要位置相关的地址信息描述
		option.setIsNeedLocationDescribe(true);
		// 设置是否需要返回当前位置周边的POI信息

		option.setIsNeedLocationPoiList(true);

		mLocationClient.setLocOption(option);

	}

	/**
	 * @desc 清空门店列表
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is emptied on screen, then loaded again from the first page for the new place.
		if (storeList != null) {
			storeList.clear();
			storeAdapter2.notifyDataSetChanged();
			// Resetting offset makes the reload a first page, so onSuccess builds a new list and
			// adapter.
			offset = 0;
			storeList = null;
		}
		updateData();
	}

}
