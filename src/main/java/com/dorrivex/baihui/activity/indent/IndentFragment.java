/*
 * Shows the user's orders in three swipeable tabs (takeout, table booking, dish ordering) under an
 * image banner. initialize builds three pull-to-refresh lists in code, pages them through
 * ViewPagerAdapter and links the pager and the RadioGroup both ways. A radio change moves the
 * pager and loads that tab; a swipe checks the matching radio, which in turn triggers the load.
 * updateData(type) sends OrderListProtocol with the user id and type 1, 2 or 3, and its callback
 * binds a fresh adapter, sets row click handling and ends that list's refresh spinner. Nothing is
 * requested while MyFragment.userInfo is null.
 */
package com.dorrivex.baihui.activity.indent;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.baidu.android.common.logging.Log;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.book.BookStatusActivity;
import com.dorrivex.baihui.activity.my.MyFragment;
import com.dorrivex.baihui.activity.takeout.BannerView;
import com.dorrivex.baihui.activity.takeout.PayModeActivity2;
import com.dorrivex.baihui.adapter.BookOrderAdapter;
import com.dorrivex.baihui.adapter.GreensAdapter;
import com.dorrivex.baihui.adapter.TakeOutOrderAdapter;
import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.base.BaseFragment;
import com.dorrivex.baihui.dao.OrderInfo;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.GetBannerProtocol;
import com.dorrivex.baihui.protocol.OrderListProtocol;
import com.dorrivex.baihui.widget.HorizontalScrollPager;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class IndentFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	/**
	 * Handed to BannerView together with pointGroup once the banner image list has loaded.
	 */
	@ViewInject(R.id.viewpager)
	private HorizontalScrollPager bannerViewPager;
	/**
	 * RadioGroup组
	 */
	@ViewInject(R.id.rg_group)
	private RadioGroup mRadioGroup;

	@ViewInject(R.id.point_group)
	private LinearLayout pointGroup;

	@ViewInject(R.id.vp_viewpager)
	private ViewPager viewPager;
	@ViewInject(R.id.indicator)
	private UnderlinePageIndicator indicator;

	/**
	 * Each adapter is replaced by a new instance on every successful load of its tab rather than
	 * updated in place.
	 */
	private BookOrderAdapter bookOrderAdapter;
	private TakeOutOrderAdapter takeOutOrderAdapter;
	private GreensAdapter greensAdapter;
	PullToRefreshListView pull_1; // 外卖
	PullToRefreshListView pull_2; // 订座
	PullToRefreshListView pull_3; // 点菜
	/**
	 * Inner ListViews of pull_1, pull_2 and pull_3; adapters and click listeners are set on these,
	 * not on the wrappers.
	 */
	private ListView leftListView;
	private ListView centreListView;
	private ListView rightListView;

	/**
	 * The three wrappers in tab order; an index here is a pager position, matching the radio order
	 * used in onPageSelected.
	 */
	private List<View> views = new ArrayList<View>();

	@Override
	protected int getContentView() {
		return R.layout.fra_indent;
	}

	@Override
	public void updateData() {
		updateData(1);
	}

	public void updateData(final int type) {
		// Without a signed-in user no request goes out; the else branch just closes any open
		// refresh spinners.
		if (MyFragment.userInfo != null) {
			if (type == 1) {
				OrderListProtocol protocol = new OrderListProtocol(
						(BaseActivity) getActivity(), type);
				try {
					protocol.put("id", MyFragment.userInfo.id);
					// The type sent to the server equals the tab type that OrderListProtocol also
					// gets in its constructor.
					protocol.put("type", 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				protocol
						.setOnNetWorkListener(new BaseProtocol.NetWorkListener<List<OrderInfo>>() {

							@Override
							public void refreshUI(final List<OrderInfo> orderInfos) {
								// orderInfos is final so the click listener below can still look
								// up the tapped order after this callback returns.
								takeOutOrderAdapter = new TakeOutOrderAdapter(
										getActivity(), orderInfos);
								leftListView.setAdapter(takeOutOrderAdapter);
								takeOutOrderAdapter
										.setOnDetailsListener(new TakeOutOrderAdapter.OnDetailsListener() {

											@Override
											public void details(int id, String order_sn) {
												
												// Both default to 0, so an id not found in the list
												// leads to the payment screen.
												int payfunction = 0;
												int pay_status = 0;
												if(orderInfos!=null&&orderInfos.size()>0){
													for(int i= 0;i<orderInfos.size();i++){
														if(id == orderInfos.get(i).id){
															//拿到payfunction
															payfunction = orderInfos.get(i).payfunction;
															//拿到pay_status
															pay_status = orderInfos.get(i).pay_status;
															break;
														}
													}
												}
												//支付方式等于1,或者pay_status不为0
												if(payfunction==1||pay_status!=0){
													Intent intent = new Intent(
															getActivity(),
															OrderDetailsActivity.class);
													intent.putExtra("id", String.valueOf(id));
													intent.putExtra("order_sn", order_sn);
													startActivity(intent);
												}else{
													//可以接着支付
													Intent intent = new Intent(
															getActivity(),
															PayModeActivity2.class);
													intent.putExtra("form", "order");
													intent.putExtra("id", String.valueOf(id));
													intent.putExtra("order_sn", order_sn);
													startActivity(intent);
												}
											}
										});
								takeOutOrderAdapter.notifyDataSetChanged();
								// Ends this list's pull gesture only after the new data is bound.
								pull_1.onRefreshComplete();
							}
						});
				protocol.httpLoad();
			}
			if (type == 2) {
				OrderListProtocol protocol = new OrderListProtocol(
						(BaseActivity) getActivity(), type);
				try {
					protocol.put("id", MyFragment.userInfo.id);
					protocol.put("type", 2);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				protocol
						.setOnNetWorkListener(new BaseProtocol.NetWorkListener<List<OrderInfo>>() {

							@Override
							public void refreshUI(final List<OrderInfo> orderInfos ) {
								bookOrderAdapter = new BookOrderAdapter(
										getActivity(), orderInfos);
								centreListView.setAdapter(bookOrderAdapter);
								bookOrderAdapter.notifyDataSetChanged();
								// The listener is set again on each load so it captures the latest
								// orderInfos.
								centreListView
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position, long id) {
												Intent intent = new Intent(
														getActivity(),
														BookStatusActivity.class);
												// Row positions include the pull-to-refresh header
												// row, so the order is at position - 1; the first
												// order row arrives as position 1 and maps to
												// orderInfos.get(0).
												intent.putExtra("id",
														orderInfos.get(
																position - 1).id);
												intent.putExtra("order_sn",
														orderInfos.get(
																position - 1).order_sn);
												Log.e("test", "=====indentFragment==="+orderInfos.get(position - 1).order_sn);
												startActivity(intent);
											}
										});

								pull_2.onRefreshComplete();
							}
						});
				protocol.httpLoad();
			}
			if (type == 3) {
				OrderListProtocol protocol = new OrderListProtocol(
						(BaseActivity) getActivity(), type);
				try {
					protocol.put("id", MyFragment.userInfo.id);
					protocol.put("type", 3);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				protocol
						.setOnNetWorkListener(new BaseProtocol.NetWorkListener<List<OrderInfo>>() {

							@Override
							public void refreshUI(final List<OrderInfo> orderInfos) {
								greensAdapter = new GreensAdapter(getActivity(),
										orderInfos);
								rightListView.setAdapter(greensAdapter);
								greensAdapter.notifyDataSetChanged();
								rightListView
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position, long id) {
												Intent intent = new Intent(
														getActivity(),
														OrderGreensActivity.class);
												intent.putExtra("id",
														orderInfos.get(
																position - 1).id);
												intent.putExtra("order_sn",
														orderInfos.get(
																position - 1).order_sn);
												// Passes pay_status, total and whole from the list
												// item along with id and order_sn.
												intent.putExtra("pay_status",
														orderInfos.get(
																position - 1).pay_status);
												intent.putExtra("total",
														orderInfos.get(
																position - 1).total);
												intent.putExtra("whole",
														orderInfos.get(
																position - 1).whole);
												startActivity(intent);
											}
										});

								pull_3.onRefreshComplete();
							}
						});
				protocol.httpLoad();
			}
		} else {// 未登录：没有可加载的，收起下拉刷新
			pull_1.onRefreshComplete();
			pull_2.onRefreshComplete();
			pull_3.onRefreshComplete();
		}
	}

	@Override
	protected void initialize() {
		super.initialize();

		// The lists are created in code, not in the layout, so they exist only as pages of
		// viewPager.
		pull_1 = new PullToRefreshListView(getActivity());// 外卖
		pull_2 = new PullToRefreshListView(getActivity());// 订座
		pull_3 = new PullToRefreshListView(getActivity());// 点菜

		leftListView = pull_1.getRefreshableView();
		centreListView = pull_2.getRefreshableView();
		rightListView = pull_3.getRefreshableView();

		// Each list reloads only its own tab type when pulled.
		pull_1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				updateData(1);
			}

		});
		// Reaching the end of a list does nothing; loads happen only on a pull or a tab change.
		pull_1.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {

			}
		});
		// Pull works from the top only; there is no pull-up at the bottom.
		pull_1.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		pull_2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				updateData(2);
			}

		});
		pull_2.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {

			}
		});
		pull_2.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		pull_3.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				updateData(3);
			}

		});
		pull_3.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {

			}
		});
		pull_3.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// 页面
		views.clear();
		views.add(pull_1);
		views.add(pull_2);
		views.add(pull_3);
		viewPager.setAdapter(new ViewPagerAdapter(views));

		// ViewPagerIndicator takes the pager's page listener for itself, so the fragment's page
		// callbacks are registered through the indicator instead.
		indicator.setViewPager(viewPager);
		indicator.setFades(false);
		indicator.setSelectedColor(Color.parseColor("#FF2C4C"));
		indicator.setOnPageChangeListener(this);

		// Checked before the change listener is attached, so this does not fire onCheckedChanged;
		// the first takeout load is requested on the next line instead.
		mRadioGroup.check(R.id.rb_waimai);
		updateData(1);
		mRadioGroup.setOnCheckedChangeListener(this);

		// The banner loads once per initialize and is not refreshed by pulls or tab changes.
		GetBannerProtocol getBannerProtocol = new GetBannerProtocol(
				(BaseActivity) getActivity());
		getBannerProtocol
				.setOnNetWorkListener(new BaseProtocol.NetWorkListener<List<String>>() {

					@Override
					public void refreshUI(List<String> images) {
						BannerView banner = new BannerView(getActivity(),
								images, bannerViewPager, pointGroup);
						banner.start();
					}
				});
		getBannerProtocol.httpLoad();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Moving the pager here fires onPageSelected, which checks the same radio again.
		// RadioGroup ignores a check of the id already checked, so the round trip stops there
		// without a second load.
		switch (checkedId) {
		case R.id.rb_waimai:
			viewPager.setCurrentItem(0);
			updateData(1);
			break;
		case R.id.rb_dingzuo:
			viewPager.setCurrentItem(1);
			updateData(2);
			break;
		case R.id.rb_diancai:
			viewPager.setCurrentItem(2);
			updateData(3);
			break;

		default:
			break;
		}
	}

	/**
	 * Serves a fixed list of prebuilt pages; each page view is its own key object, so
	 * isViewFromObject is an identity check.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		private List<View> views;

		public ViewPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// instantiateItem attaches the prebuilt view and destroyItem detaches it, so a page
			// keeps its list and adapter while off screen.
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Scroll callbacks are unused; only page selection matters.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Swiping to a page checks its radio, which fires onCheckedChanged and so loads that tab;
		// positions 0, 1 and 2 follow the order of views.
		switch (position) {
		case 0:
			mRadioGroup.check(R.id.rb_waimai);
			break;
		case 1:
			mRadioGroup.check(R.id.rb_dingzuo);
			break;
		case 2:
			mRadioGroup.check(R.id.rb_diancai);
			break;
		default:
			break;
		}
	}

}
