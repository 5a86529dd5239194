/*
 * Drives a store's menu page: it loads the store's dishes over the network, lists them with a
 * category filter popup, and keeps a cart bar in step with a local database. Cart contents live in
 * DBDao under name, and every change path (menu counters, the cart panel, clearing, returning from
 * the relish screen, start) reads count and amount back from it. It then switches between the
 * empty and purchase bar layouts and shows either a shortfall text or a checkout button wired by
 * startPay. The views bound in initView are used by every other method, so initView has to run
 * first; Refresh, the clear button and the category filter also rely on loadData's callback having
 * filled commodityAdapter3, commodityInfos and list.
 */
package com.dorrivex.baihui.activity.pager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.login.LoginActivity;
import com.dorrivex.baihui.activity.my.MyFragment;
import com.dorrivex.baihui.activity.takeout.PayModeActivity2;
import com.dorrivex.baihui.activity.takeout.Relish2Activity;
import com.dorrivex.baihui.activity.takeout.RemindActivity;
import com.dorrivex.baihui.adapter.ClassStringAdapter;
import com.dorrivex.baihui.adapter.CommodityAdapter3;
import com.dorrivex.baihui.adapter.GoodsItemAdapter;
import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.dao.CommodityInfo;
import com.dorrivex.baihui.dao.GoodsItemBean;
import com.dorrivex.baihui.dao.StoreInfo;
import com.dorrivex.baihui.db.DBDao;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.CommodityProtocol;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.widget.AlwaysMarqueeTextView;
import com.dorrivex.baihui.widget.HabitListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

public class CommodityPager2 extends BasePager {
	
	/**
	 * Cast from the constructor's Activity, so the pager only works inside a BaseActivity; it
	 * starts every screen this page opens.
	 */
	private BaseActivity activity;
	/**
	 * Index into list of the chosen category; 0 is the all entry at the head of list, and the
	 * popup adapter highlights this index.
	 */
	private int currentP;
	private ClassStringAdapter adapter;
	private CommodityAdapter3 commodityAdapter3;
	private PopupWindow popupWindow;
	private GoodsItemAdapter goodsItemAdapter;
	private DBDao db;
	private TextView tv_qibujia; // 起步价
	private TextView tv_pay_content; // 结算内容
	private RelativeLayout rl_popu_layout; // 触发分类列表点击事件布局
	private LinearLayout ll_style_default; // 默认状态
	private LinearLayout ll_style_purchase; // 选购布局
	private RelativeLayout ll_style_purchase_vehicle; // 购物车布局
	private TextView tv_money; // 总金额
	private TextView tv_sum;
	private TextView tv_empty_all; // 清空购物车
	private ImageView lv_shop; // 购物车图片
	private LinearLayout ll_layout;
	private RelativeLayout rl_bg;
	private LinearLayout ll_remind; //提醒
	private AlwaysMarqueeTextView tv_tongzhi; //通知
	
	private ListView lv_left_listview;
	private ListView lv_shop_listview; // 购物车列表
	private List<String> list; // 分类列表
	private List<CommodityInfo> commodityInfos; // 商品信息
	
	/**
	 * Cached cart count and amount. The database is the source, and most paths overwrite these
	 * from it rather than adjusting them.
	 */
	private int sum = 0; // 已经选购的总数
	private double total = 0.00; // 总金额
	private int storeId;
	/**
	 * Key passed to every DBDao query and to the adapters, so the cart shown here is the one
	 * stored under this name.
	 */
	private String name;
	/**
	 * Minimum order amount: it is shown in tv_qibujia, and each refresh subtracts total from it to
	 * choose between shortfall text and checkout.
	 */
	private double price;
	/**
	 * Only forwarded, with box_fee, to the payment screen in startPay.
	 */
	public double errand;
	public double box_fee;
	private StoreInfo storeInfo;

	/**
	 * Stores what the page needs; no views are touched here, they are bound later in initView.
	 */
	public CommodityPager2(Activity activity, int layoutId, int storeId,String name, double price, double errand,double box_fee, StoreInfo storeInfo) {
		super(layoutId);
		this.activity = (BaseActivity) activity;
		this.storeId = storeId;
		this.name = name;
		this.price = price;
		this.errand = errand;
		this.box_fee = box_fee;
		this.storeInfo = storeInfo;
	}

	@Override
	public void initView() {
		db = new DBDao(UIUtils.getContext());
		lv_left_listview = (ListView) findViewById(R.id.lv_left_listview);
		lv_shop_listview = (ListView) findViewById(R.id.lv_shop_listview);
		ll_style_default = (LinearLayout) findViewById(R.id.ll_style_default);
		ll_style_purchase = (LinearLayout) findViewById(R.id.ll_style_purchase);
		ll_style_purchase_vehicle = (RelativeLayout) findViewById(R.id.ll_style_purchase_vehicle);
		tv_qibujia = (TextView) findViewById(R.id.tv_qibujia);
		tv_pay_content = (TextView) findViewById(R.id.tv_pay_content);
		rl_popu_layout = (RelativeLayout) findViewById(R.id.rl_popu_layout);
		tv_sum = (TextView) findViewById(R.id.tv_sum);
		tv_money = (TextView) findViewById(R.id.tv_money);
		lv_shop = (ImageView) findViewById(R.id.lv_shop);
		ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
		rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
		tv_empty_all = (TextView) findViewById(R.id.tv_empty_all);
		ll_remind = (LinearLayout) findViewById(R.id.ll_remind);
		tv_tongzhi = (AlwaysMarqueeTextView) findViewById(R.id.tv_tongzhi);

		tv_qibujia.setText(price + "元起送");
		
		// The count comes from the database, so a cart saved earlier under this name shows as soon
		// as the page opens.
		sum = db.queryCommoditySum(name);
		tv_sum.setText("" + sum);
		// With nothing chosen the default bar shows; otherwise the purchase bar and cart icon
		// replace it.
		if (sum == 0) {
			ll_style_default.setVisibility(View.VISIBLE);
			ll_style_purchase.setVisibility(View.GONE);
			ll_style_purchase_vehicle.setVisibility(View.GONE);
		} else {
			ll_style_default.setVisibility(View.GONE);
			ll_style_purchase.setVisibility(View.VISIBLE);
			ll_style_purchase_vehicle.setVisibility(View.VISIBLE);
		}
		
		// total is read only when something is chosen; with an empty cart it keeps its field
		// value, 0 on a new pager, so the shortfall below equals price.
		if (sum > 0) {
			total = db.queryCommodityTotal(name);
			total = total + db.queryRelishTotal(name);
			tv_money.setText("共¥" + total + "元");
		}
		// Example: price 20 and total 15.5 give p 4.5, so the shortfall text shows and the button
		// loses its listener; total 20 gives p 0, which counts as reached and calls startPay.
		double p = price - total;
		if (p > 0.0) {
			tv_pay_content.setText("还差" + p + "元");
			tv_pay_content.setOnClickListener(null);
		} else {
			tv_pay_content.setText("选好了");
			startPay();
		}
		
		tv_empty_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// These deletes take no name, unlike the queries after them; the cart list is then
				// rebuilt from what the database still holds.
				db.deleteCommodityAll();
				db.deleteRelishAll();
				
				List<GoodsItemBean> goodsItemBeans = db.queryGoodsAll(name);
				goodsItemAdapter = new GoodsItemAdapter(goodsItemBeans, db,name);
				lv_shop_listview.setAdapter(goodsItemAdapter);
				
				// Closes the cart panel and its backdrop once the cart is cleared.
				ll_layout.setVisibility(View.GONE);
				rl_bg.setVisibility(View.GONE);
				
				// Redraws the menu rows; this expects loadData's callback to have created
				// commodityAdapter3 already.
				commodityAdapter3.notifyDataSetChanged();
				sum = db.queryCommoditySum(name);
				tv_sum.setText("" + sum);
				if (sum == 0) {
					ll_style_default.setVisibility(View.VISIBLE);
					ll_style_purchase.setVisibility(View.GONE);
					ll_style_purchase_vehicle.setVisibility(View.GONE);
				} else {
					ll_style_default.setVisibility(View.GONE);
					ll_style_purchase.setVisibility(View.VISIBLE);
					ll_style_purchase_vehicle.setVisibility(View.VISIBLE);
				}
				
				// An empty cart shows the whole minimum again, without checkout.
				total = db.queryCommodityTotal(name);
				total = total + db.queryRelishTotal(name);
				tv_money.setText("共¥" + total + "元");
				
				double p = price - total;
				if (p > 0.0) {
					tv_pay_content.setText("还差" + p + "元");
					tv_pay_content.setOnClickListener(null);
				} else {
					tv_pay_content.setText("选好了");
					startPay();
				}
			}
		});
		
		lv_shop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the cart panel; the adapter is rebuilt from the database on every open, so
				// the list matches the stored cart.
				ll_layout.setVisibility(View.VISIBLE);
				rl_bg.setVisibility(View.VISIBLE);
				List<GoodsItemBean> goodsItemBeans = db.queryGoodsAll(name);
				goodsItemAdapter = new GoodsItemAdapter(goodsItemBeans, db,name);
				lv_shop_listview.setAdapter(goodsItemAdapter);
				
				// Unlike the menu counter, this listener ignores number and re-reads the count
				// from the database.
				goodsItemAdapter.setOnCountListener(new GoodsItemAdapter.OnCountListener() {
					
					@Override
					public void onCount(int number, Double price) {
						commodityAdapter3.notifyDataSetChanged();
						sum = db.queryCommoditySum(name);
						tv_sum.setText("" + sum);
						if (sum == 0) {
							ll_style_default.setVisibility(View.VISIBLE);
							ll_style_purchase.setVisibility(View.GONE);
							ll_style_purchase_vehicle.setVisibility(View.GONE);
						} else {
							ll_style_default.setVisibility(View.GONE);
							ll_style_purchase.setVisibility(View.VISIBLE);
							ll_style_purchase_vehicle.setVisibility(View.VISIBLE);
						}
						
						total = db.queryCommodityTotal(name);
						total = total + db.queryRelishTotal(name);
						tv_money.setText("共¥" + total + "元");
						
						// The outer class is named because this method's own price parameter
						// shadows the field; that parameter is not used.
						double p = CommodityPager2.this.price - total;
						if (p > 0.0) {
							tv_pay_content.setText("还差" + p + "元");
							tv_pay_content.setOnClickListener(null);
						} else {
							tv_pay_content.setText("选好了");
							startPay();
						}
						
						// When the last item is removed from the panel, the panel closes itself.
						if (sum == 0) {
							ll_layout.setVisibility(View.GONE);
							rl_bg.setVisibility(View.GONE);
						}
					}
				});
			}
		});
		
		// Tapping the backdrop only closes the panel; the cart is left as it is.
		rl_bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_layout.setVisibility(View.GONE);
				rl_bg.setVisibility(View.GONE);
			}
		});
		
		ll_remind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, RemindActivity.class);
				// putExtra only accepts StoreInfo here because it is Parcelable or Serializable.
				intent.putExtra("data", storeInfo);
				activity.startActivity(intent);
			}
		});
		
		rl_popu_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A fresh list and popup are built on each tap; list and commodityInfos come from
				// loadData, and currentP marks the current selection.
				HabitListView listView = new HabitListView(activity);
				adapter = new ClassStringAdapter(list, currentP);
				listView.setAdapter(adapter);
				popupWindow = new PopupWindow(listView,
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// A background drawable is set so the popup, with outside touch on, closes when
				// the user taps outside it.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setOutsideTouchable(true);
				popupWindow.showAsDropDown(rl_popu_layout);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						currentP = position;
						adapter.setCurrentPosition(currentP);
						adapter.notifyDataSetChanged();
						
						// Position 0 is the all entry and shows every dish; other positions keep
						// dishes whose classify equals the chosen name. Example: with list [all,
						// A, B], position 2 keeps only dishes classed B.
						if (currentP == 0) {
							commodityAdapter3 = new CommodityAdapter3(name, commodityInfos);
							lv_left_listview.setAdapter(commodityAdapter3);
						} else {
							List<CommodityInfo> temp = new ArrayList<CommodityInfo>();
							for (int i = 0; i < commodityInfos.size(); i++) {
								if (commodityInfos.get(i).classify.equals(list.get(currentP))) {
									temp.add(commodityInfos.get(i));
								}
							}
							commodityAdapter3 = new CommodityAdapter3(name, temp);
							lv_left_listview.setAdapter(commodityAdapter3);
						}
						
						// The new adapter starts without listeners, so both are attached again
						// here, matching those set in loadData.
						commodityAdapter3.setImageListener(new CommodityAdapter3.OnImageListener() {
							
							@Override
							public void setImageListener(CommodityInfo data) {
								Intent intent = new Intent(activity, Relish2Activity.class);
								intent.putExtra("info", data);
								intent.putExtra("name", name);
								// Request code 0 is used for the relish screen. The result is
								// handled by onActivityResult, which calls Refresh no matter which
								// code or result comes back. A sold-out dish only shows a toast.
								if ((data.goods_number - data.sell_number) <= 0) {
									Toast.makeText(UIUtils.getContext(), "售罄不能点菜", Toast.LENGTH_SHORT).show();
								} else {
									activity.startActivityForResult(intent, 0);
								}
							}
						});
						
						commodityAdapter3.setOnCountListener(new CommodityAdapter3.OnCountListener() {
							
							@Override
							public void onCount(int number, double price) {
								// Here the count is adjusted by number rather than re-read, while
								// the amount is re-read from the database. Example: sum 3 and
								// number -1 give 2.
								sum = sum + number;
								total = db.queryCommodityTotal(name);
								total = total + db.queryRelishTotal(name);
								if (sum == 0) {
									ll_style_default.setVisibility(View.VISIBLE);
									ll_style_purchase.setVisibility(View.GONE);
									ll_style_purchase_vehicle.setVisibility(View.GONE);
								} else {
									ll_style_default.setVisibility(View.GONE);
									ll_style_purchase.setVisibility(View.VISIBLE);
									ll_style_purchase_vehicle.setVisibility(View.VISIBLE);
								}
								tv_sum.setText("" + sum);
								tv_money.setText("共¥" + total + "元");
								
								double p = CommodityPager2.this.price - total;
								if (p > 0.0) {
									tv_pay_content.setText("还差" + p + "元");
									tv_pay_content.setOnClickListener(null);
								} else {
									tv_pay_content.setText("选好了");
									startPay();
								}
							}
						});
						
						commodityAdapter3.notifyDataSetChanged();
						
						// The popup closes only after the menu list has been swapped.
						popupWindow.dismiss();
					}
				});
			}
		});
	}
	
	/**
	 * Refreshes the bar alone, without redrawing the menu rows; unlike initView it always reads
	 * total from the database.
	 */
	public void start() {
		tv_qibujia.setText(price + "元起送");
		
		sum = db.queryCommoditySum(name);
		tv_sum.setText("" + sum);
		if (sum == 0) {
			ll_style_default.setVisibility(View.VISIBLE);
			ll_style_purchase.setVisibility(View.GONE);
			ll_style_purchase_vehicle.setVisibility(View.GONE);
		} else {
			ll_style_default.setVisibility(View.GONE);
			ll_style_purchase.setVisibility(View.VISIBLE);
			ll_style_purchase_vehicle.setVisibility(View.VISIBLE);
		}
		
		total = db.queryCommodityTotal(name);
		total = total + db.queryRelishTotal(name);
		tv_money.setText("共¥" + total + "元");
		double p = price - total;
		if (p > 0.0) {
			tv_pay_content.setText("还差" + p + "元");
			tv_pay_content.setOnClickListener(null);
		} else {
			tv_pay_content.setText("选好了");
			startPay();
		}
	}
	
	/**
	 * 结算事件
	 */
	public void startPay() {
		// Each call replaces the previous listener, so calling it on every refresh still leaves
		// one. A null MyFragment.userInfo sends the user to log in; otherwise the payment screen
		// opens with the store id, name, errand and box fee and a take_away form tag.
		tv_pay_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (MyFragment.userInfo == null) {
					Intent intent = new Intent(activity, LoginActivity.class);
					activity.startActivity(intent);
				} else {
					Intent intent = new Intent(activity, PayModeActivity2.class);
					intent.putExtra("storeId", storeId);
					intent.putExtra("name", name);
					intent.putExtra("errand", errand);
					intent.putExtra("box_fee", box_fee);
					intent.putExtra("form", "take_away");
					activity.startActivity(intent);
				}
			}
		});
	}

	public void loadData() {
		CommodityProtocol protocol = new CommodityProtocol(activity);
		try {
			// If put throws, the trace is printed and the request still goes out.
			protocol.put("id", storeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Registered before httpLoad so the callback is in place when the request starts.
		protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<List<CommodityInfo>>() {

			@Override
			public void refreshUI(List<CommodityInfo> commodityInfos) {
				// The parameter shadows the field, so the outer instance is named to keep the list
				// for the category filter.
				CommodityPager2.this.commodityInfos = commodityInfos;
				
				// Categories are built only on the first load; later loads keep the first list.
				if (list == null) {
					list = new ArrayList<String>();
					list.add("全部");
					// Example: dishes classed A, B, A give [all, A, B, A] here and [all, A, B]
					// after the pass below.
					for (int i = 0; i < commodityInfos.size(); i++) {
						list.add(commodityInfos.get(i).classify);
					}
					
					// 去除重复的分类，保留原有顺序
					if (commodityInfos != null) {
						Set<String> set = new HashSet<String>();
						List<String> newList = new ArrayList<String>();
						for (Iterator<String> iter = list.iterator(); iter.hasNext();) {
							String element = iter.next();
							// set.add returns false for a repeat, so only the first occurrence
							// reaches newList.
							if (set.add(element))
							newList.add(element);
						}
						list.clear();
						list.addAll(newList);
					}
				}
				
				// Each load replaces the menu adapter with one over every dish, whatever category
				// was chosen; currentP is not reset.
				commodityAdapter3 = new CommodityAdapter3(name, commodityInfos);
				commodityAdapter3.setImageListener(new CommodityAdapter3.OnImageListener() {
					
					@Override
					public void setImageListener(CommodityInfo data) {
						Intent intent = new Intent(activity, Relish2Activity.class);
						intent.putExtra("info", data);
						intent.putExtra("name", name);
						// Stock left is goods_number minus sell_number. Example: 10 and 10 give 0,
						// so the toast shows and the relish screen does not open.
						if ((data.goods_number - data.sell_number) <= 0) {
							Toast.makeText(UIUtils.getContext(), "售罄不能点菜", Toast.LENGTH_SHORT).show();
						} else {
							activity.startActivityForResult(intent, 0);
						}
					}
				});
				lv_left_listview.setAdapter(commodityAdapter3);
				
				commodityAdapter3.setOnCountListener(new CommodityAdapter3.OnCountListener() {
					
					@Override
					public void onCount(int number, double price) {
						// Same incremental update as in the category filter: the count is adjusted
						// by number and the amount is re-read.
						sum = sum + number;
						total = db.queryCommodityTotal(name);
						total = total + db.queryRelishTotal(name);
						if (sum == 0) {
							ll_style_default.setVisibility(View.VISIBLE);
							ll_style_purchase.setVisibility(View.GONE);
							ll_style_purchase_vehicle.setVisibility(View.GONE);
						} else {
							ll_style_default.setVisibility(View.GONE);
							ll_style_purchase.setVisibility(View.VISIBLE);
							ll_style_purchase_vehicle.setVisibility(View.VISIBLE);
						}
						tv_sum.setText("" + sum);
						tv_money.setText("共¥" + total + "元");
						
						double p = CommodityPager2.this.price - total;
						if (p > 0.0) {
							tv_pay_content.setText("还差" + p + "元");
							tv_pay_content.setOnClickListener(null);
						} else {
							tv_pay_content.setText("选好了");
							startPay();
						}
					}
				});
			}

		});
		// Starts the request; refreshUI then fills the menu and categories.
		protocol.httpLoad();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Refresh();
	}
	
	/**
	 * Full refresh: it redraws the menu rows, then re-reads count and amount and resets the bar
	 * and checkout state, like the clear handler.
	 */
	public void Refresh() {
		// commodityAdapter3 must already exist, so this relies on loadData's callback having run.
		commodityAdapter3.notifyDataSetChanged();
		
		sum = db.queryCommoditySum(name);
		tv_sum.setText("" + sum);
		if (sum == 0) {
			ll_style_default.setVisibility(View.VISIBLE);
			ll_style_purchase.setVisibility(View.GONE);
			ll_style_purchase_vehicle.setVisibility(View.GONE);
		} else {
			ll_style_default.setVisibility(View.GONE);
			ll_style_purchase.setVisibility(View.VISIBLE);
			ll_style_purchase_vehicle.setVisibility(View.VISIBLE);
		}
		
		// An empty cart shows the whole minimum again, without checkout.
		total = db.queryCommodityTotal(name);
		total = total + db.queryRelishTotal(name);
		tv_money.setText("共¥" + total + "元");
		
		double p = price - total;
		if (p > 0.0) {
			tv_pay_content.setText("还差" + p + "元");
			tv_pay_content.setOnClickListener(null);
		} else {
			tv_pay_content.setText("选好了");
			startPay();
		}
	}
	
}
