/*
 * Builds the dish-ordering page for one store: loadData posts the store id and turns the reply
 * into the dish list on the left and a category list for the drop-down filter, and it watches the
 * running total. Tapping a dish opens ChooseMoneyActivity, and its result, handed to
 * onActivityResult, is written back into the shared commodityInfoList before the total is
 * recomputed and the cart panel redrawn. The cart panel and the pay step both flatten that same
 * list through transitionData, and checkout opens PayModeActivity only once the total reaches 100.
 * initView must run before the data arrives, since the callbacks use the views it binds.
 */
package com.dorrivex.baihui.activity.pager;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.takeout.ChooseMoneyActivity;
import com.dorrivex.baihui.activity.takeout.PayModeActivity;
import com.dorrivex.baihui.activity.takeout.RemindActivity;
import com.dorrivex.baihui.adapter.ClassStringAdapter;
import com.dorrivex.baihui.adapter.CommodityAdapter;
import com.dorrivex.baihui.adapter.ShopAdapter;
import com.dorrivex.baihui.adapter.ShopAdapter2;
import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.dao.CommodityInfo;
import com.dorrivex.baihui.dao.ShopInfo;
import com.dorrivex.baihui.utils.Constant;
import com.dorrivex.baihui.utils.JsonUtils;
import com.dorrivex.baihui.utils.MD5Util;
import com.dorrivex.baihui.widget.HabitListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点菜界面
 * 
 */
public class CommodityPager extends BasePager implements View.OnClickListener {
	private ListView mListView;
	private CommodityAdapter commodityAdapter;
	private BaseActivity activity;
	private RelativeLayout rl_bg;
	private LinearLayout ll_layout;
	private ImageView lv_shop;
	private List<ShopInfo> shoplist2;
	private List<CommodityInfo> shopList;
	private ListView shopListView;
	private ShopAdapter2 shopAdapter2;
	private ShopAdapter shopAdapter;
	private LinearLayout ll_remind;
	/**
	 * Index of the chosen category in list; 0 is the all-dishes entry, so the page starts
	 * unfiltered.
	 */
	private int currentP;
	private ClassStringAdapter adapter;
	private RelativeLayout rl_popu_layout;
	private PopupWindow popupWindow;
	private List<CommodityInfo> commodityInfoList;
	private TextView tv_pay_content, tv_sum, tv_money;
	/**
	 * Category names for the filter popup, built once on the first successful load with the
	 * all-dishes entry at index 0.
	 */
	private List<String> list;
	private int storeId;
	private HttpUtils httpUtils;
	/**
	 * Set from outside through setErrandAndBoxFee and only forwarded to PayModeActivity; nothing
	 * here adds them to the total.
	 */
	public double box_fee, errand;

	public CommodityPager(BaseActivity activity, int layoutId, int storeId) {
		super(layoutId);
		this.activity = activity;
		this.storeId = storeId;
		httpUtils = new HttpUtils();
	}

	@Override
	public void initView() {
		mListView = (ListView) findViewById(R.id.lv_left_listview);
		mListView.setDividerHeight(0);
		shopListView = (ListView) findViewById(R.id.lv_shop_listview);
		rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
		ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
		lv_shop = (ImageView) findViewById(R.id.lv_shop);
		ll_remind = (LinearLayout) findViewById(R.id.ll_remind);
		rl_popu_layout = (RelativeLayout) findViewById(R.id.rl_popu_layout);
		tv_pay_content = (TextView) findViewById(R.id.tv_pay_content);
		tv_sum = (TextView) findViewById(R.id.tv_sum);
		tv_money = (TextView) findViewById(R.id.tv_money);

		lv_shop.setOnClickListener(this);
		rl_bg.setOnClickListener(this);
		ll_remind.setOnClickListener(this);

		rl_popu_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap builds a new list and popup, and the fresh adapter marks currentP as
				// the selected row.
				HabitListView listView = new HabitListView(activity);
				adapter = new ClassStringAdapter(list, currentP);
				listView.setAdapter(adapter);

				popupWindow = new PopupWindow(listView, LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);

				// The popup gets a background so that, with outside touches enabled, tapping
				// outside it dismisses it.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setOutsideTouchable(true);
				popupWindow.showAsDropDown(rl_popu_layout);

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						currentP = position;
						adapter.setCurrentPosition(currentP);
						adapter.notifyDataSetChanged();
						// Position 0 shows every dish; any other position keeps only dishes whose
						// classify equals that category name, e.g. index 2 shows just the dishes
						// of the second category first seen in the data.
						if (currentP == 0) {
							commodityAdapter = new CommodityAdapter(getPager(), commodityInfoList);
							mListView.setAdapter(commodityAdapter);
						} else {
							// The filtered list holds the same dish objects as commodityInfoList,
							// so counts changed through it still show in the full list and in the
							// totals.
							List<CommodityInfo> temp = new ArrayList<CommodityInfo>();
							for (int i = 0; i < commodityInfoList.size(); i++) {
								if (commodityInfoList.get(i).classify
										.equals(list.get(currentP))) {
									temp.add(commodityInfoList.get(i));
								}
							}
							commodityAdapter = new CommodityAdapter(getPager(), temp);
							mListView.setAdapter(commodityAdapter);
						}
						commodityAdapter.notifyDataSetChanged();
						popupWindow.dismiss();
					}
				});
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dish is the shown list's, which a category may have filtered.
				CommodityInfo info = (CommodityInfo) parent.getItemAtPosition(position);
				// For a dish that is not optional and already in the cart, its old line total
				// comes off first, since the returned dish brings its new count; e.g. price 12,
				// count 2 and sum 50 leave 26 until the result comes back.
				if (!info.isOptional && info.count > 0) {
					// 非多选菜且已选过时，先从总价中减去该菜的价格
					double sum = commodityAdapter.getSum();
					sum -= info.price * info.count;
					commodityAdapter.setSum(sum);
					commodityAdapter.notifyDataSetChanged();
				}

				// The change made there reaches this page only through onActivityResult, which
				// matches the dish by id.
				Intent intent = new Intent(activity, ChooseMoneyActivity.class);
				intent.putExtra("commodityInfo", info);
				activity.startActivityForResult(intent, 0);
			}
		});
	}

	public void setErrandAndBoxFee(double errand, double box_fee) {
		this.errand = errand;
		this.box_fee = box_fee;
	}

	public void loadData() {
		HttpLoad();
	}

	/**
	 * Sends the store id as a JSON string in the data field, with the sign MD5Util.ToMD5 computes
	 * from that same string, so both come from identical text. A JSONException is only printed and
	 * the request still goes out.
	 */
	public void HttpLoad() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", storeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = json.toString();

		String sign = MD5Util.ToMD5(data);

		RequestParams params = new RequestParams();

		params.addBodyParameter("data", data);
		params.addBodyParameter("sign", sign);
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.PRODUCT_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The reply replaces commodityInfoList on every success and a new adapter
						// is built from it; the category loop below allows for a null list.
						commodityInfoList = JsonUtils.getCommodityInfoList(responseInfo.result.toString());

						// Categories are built only on the first success; later reloads keep the
						// old names even if the dishes change.
						if (list == null) {
							list = new ArrayList<String>();
							list.add("全部");
							if (commodityInfoList != null) {
								// Each item's classify is read and added once, in the order first seen.
								for (int i = 0; i < commodityInfoList.size(); i++) {
									if (!list.contains(commodityInfoList.get(i).classify)) {
										list.add(commodityInfoList.get(i).classify);
									}
								}
							}
						}
						commodityAdapter = new CommodityAdapter(getPager(), commodityInfoList);
						mListView.setAdapter(commodityAdapter);
						commodityAdapter.notifyDataSetChanged();
						commodityAdapter.setOnSumChangeListener(new CommodityAdapter.OnSumChangeListener() {

							@Override
							public void onSumChange(double sum) {
								// Below 100 the label shows the shortfall and has no click action,
								// e.g. a sum of 72.5 shows 27.5 still needed; from 100 up it
								// becomes the checkout button.
								if (sum < 100) {
									tv_pay_content.setText("还差" + (100 - sum) + "元");
									tv_pay_content.setOnClickListener(null);
								} else if (sum >= 100) {
									tv_pay_content.setText("选好了");
									tv_pay_content.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(activity,
													PayModeActivity.class);
											// Cart rows are rebuilt at tap time so they match the
											// current counts, and this page's activity is finished
											// once PayModeActivity is started.
											shoplist2 = transitionData(commodityInfoList);
											intent.putExtra("shoplist2",
													(Serializable) shoplist2);
											intent.putExtra("commodityInfoList",
													(Serializable) commodityInfoList);
											intent.putExtra("storeId", storeId);
											intent.putExtra("errand", errand);
											intent.putExtra("box_fee", box_fee);
											activity.startActivity(intent);
											activity.finish();
										}
									});
								}
							}
						});
					}

					@Override
					public void onFailure(HttpException e, String msg) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lv_shop:
			// The cart panel opens only once something is chosen; a zero sum, or a page whose data
			// never loaded, leaves it closed.
			if (commodityAdapter != null && commodityAdapter.getSum() > 0) {
				if (shopList == null) {
					shopList = new ArrayList<CommodityInfo>();
				} else {
					shopList.clear();
				}
				shoplist2 = transitionData(commodityInfoList);
				ll_layout.setVisibility(View.VISIBLE);
				rl_bg.setVisibility(View.VISIBLE);
				if (shopAdapter == null) {
					shopAdapter2 = new ShopAdapter2(getPager(), commodityAdapter, shoplist2,
							commodityInfoList);
					shopListView.setAdapter(shopAdapter2);
				}
				// The cart adapter's total is taken from the dish adapter on every open, so it
				// follows changes made since the last one.
				shopAdapter2.setSum(commodityAdapter.getSum());
				shopAdapter2.notifyDataSetChanged();
			}
			break;
		case R.id.rl_bg:
			// Tapping the backdrop hides both it and the cart panel.
			ll_layout.setVisibility(View.GONE);
			rl_bg.setVisibility(View.GONE);
			break;
		case R.id.ll_remind:
			Intent intent = new Intent(activity, RemindActivity.class);
			activity.startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request and result codes are not checked; the data intent is expected to carry the
		// edited dish, and commodityInfoList must already be loaded.
		CommodityInfo commodityInfo = (CommodityInfo) data.getSerializableExtra("commodityInfo");
		for (int i = 0; i < commodityInfoList.size(); i++) {
			// Dishes are matched by id and every field is copied onto the existing object, so any
			// filtered list sharing that object sees the change.
			if (commodityInfoList.get(i).id == commodityInfo.id) {
				commodityInfoList.get(i).goods_name = commodityInfo.goods_name;
				commodityInfoList.get(i).classify = commodityInfo.classify;
				commodityInfoList.get(i).desc = commodityInfo.desc;
				commodityInfoList.get(i).goods_number = commodityInfo.goods_number;
				commodityInfoList.get(i).classify_id = commodityInfo.classify_id;
				commodityInfoList.get(i).sell_number = commodityInfo.sell_number;
				commodityInfoList.get(i).price = commodityInfo.price;
				commodityInfoList.get(i).tiny_price = commodityInfo.tiny_price;
				commodityInfoList.get(i).middle_price = commodityInfo.middle_price;
				commodityInfoList.get(i).much_price = commodityInfo.much_price;
				commodityInfoList.get(i).relish = commodityInfo.relish;
				commodityInfoList.get(i).goodsimage = commodityInfo.goodsimage;
				commodityInfoList.get(i).month_total = commodityInfo.month_total;
				commodityInfoList.get(i).recommend = commodityInfo.recommend;
				commodityInfoList.get(i).shop_id = commodityInfo.shop_id;
				commodityInfoList.get(i).share = commodityInfo.share;
				commodityInfoList.get(i).count = commodityInfo.count;
			}
		}
		// The total is recomputed from the whole list rather than adjusted, which also restores
		// the amount taken off when the dish was tapped.
		commodityAdapter.setSum(calculateSum(commodityInfoList));
		commodityAdapter.notifyDataSetChanged();
		// Reusing the cart button handler reopens the cart panel with the new rows whenever the
		// total is above zero.
		onClick(lv_shop);
	}

	/**
	 * Flattens chosen dishes into cart rows: each dish with a count above zero gives a row marked
	 * isShop, followed by one unmarked row per relish that is selected and has a number above
	 * zero. E.g. a dish with count 2 and one selected relish of number 1 yields two rows; a dish
	 * with count 0 yields none, even if a relish is selected.
	 */
	public List<ShopInfo> transitionData(List<CommodityInfo> commodityInfoList) {
		List<ShopInfo> list = new ArrayList<ShopInfo>();
		for (int i = 0; i < commodityInfoList.size(); i++) {
			if (commodityInfoList.get(i).count > 0) {
				ShopInfo shopInfo = new ShopInfo();
				shopInfo.isShop = true;
				shopInfo.name = commodityInfoList.get(i).goods_name;
				shopInfo.price = commodityInfoList.get(i).price;
				shopInfo.count = commodityInfoList.get(i).count;
				list.add(shopInfo);

				if (commodityInfoList.get(i).relish != null) {
					for (int j = 0; j < commodityInfoList.get(i).relish.size(); j++) {
						if (commodityInfoList.get(i).relish.get(j).select
								&& commodityInfoList.get(i).relish.get(j).number > 0) {
							ShopInfo shopInfo2 = new ShopInfo();
							shopInfo2.isShop = false;
							shopInfo2.name = commodityInfoList.get(i).relish.get(j).name;
							shopInfo2.price = commodityInfoList.get(i).relish.get(j).price;
							shopInfo2.count = commodityInfoList.get(i).relish.get(j).number;
							list.add(shopInfo2);
						}
					}
				}
			}
		}
		return list;
	}

	/**
	 * Adds price times count for each chosen dish plus price times number for each of its selected
	 * relishes, using the same rules as transitionData. E.g. a dish at 10 with count 2 and a
	 * relish at 3 with number 1 gives 23; an empty list gives 0.
	 */
	public double calculateSum(List<CommodityInfo> commodityInfoList) {
		double sum = 0;
		for (int i = 0; i < commodityInfoList.size(); i++) {
			if (commodityInfoList.get(i).count > 0) {
				sum += commodityInfoList.get(i).price * commodityInfoList.get(i).count;

				if (commodityInfoList.get(i).relish != null) {
					for (int j = 0; j < commodityInfoList.get(i).relish.size(); j++) {
						if (commodityInfoList.get(i).relish.get(j).select
								&& commodityInfoList.get(i).relish.get(j).number > 0) {
							sum += commodityInfoList.get(i).relish.get(j).price * commodityInfoList.get(i).relish.get(j).number;
						}
					}
				}
			}
		}
		return sum;
	}

}
