/*
 * Lists goods and keeps a running total of the chosen prices, switching between three bottom-bar
 * layouts found in the view passed to the constructor. Each row holder reports additions and
 * removals through OnCalculatePriceListener. The adapter adds or subtracts the price in sum and
 * then calls updateExternalUI, which redraws the bar and notifies OnSumChangeListener. The
 * displayed count is recomputed from every item's count field, so sum and the item counts are
 * stored separately and must move together.
 */
package com.dorrivex.baihui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.dao.CommodityInfo;
import com.dorrivex.baihui.helper.CommodityHolder;
import com.dorrivex.baihui.utils.LogUtils;

import java.util.List;

/**
 * 对商品数据的适配器
 * 
 */
public class CommodityAdapter extends BaseAdapter {

	private List<CommodityInfo> commodityInfoList;
	/**
	 * Holds only the holder of the row drawn last, because getView overwrites it on every call.
	 */
	private CommodityHolder holder;
	/**
	 * Starts at 0 and changes only through the row callbacks and setSum.
	 */
	private double sum = 0;// 保存总共的价格.
	private LinearLayout style1, style2;
	private RelativeLayout style3;
	private View view;
	private TextView tv_sum, tv_money;
	private OnSumChangeListener onSumChangeListener;

	public CommodityAdapter(View view, List<CommodityInfo> commodityInfoList) {
		this.view = view;
		this.commodityInfoList = commodityInfoList;
		style1 = (LinearLayout) view.findViewById(R.id.ll_style_default);
		style2 = (LinearLayout) view.findViewById(R.id.ll_style_purchase);
		style3 = (RelativeLayout) view
				.findViewById(R.id.ll_style_purchase_vehicle);
		tv_sum = (TextView) view.findViewById(R.id.tv_sum);
		tv_money = (TextView) view.findViewById(R.id.tv_money);
	}

	@Override
	public int getCount() {
		return commodityInfoList == null ? 0 : commodityInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		if (commodityInfoList != null) {
			return commodityInfoList.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView != null) {
			holder = (CommodityHolder) convertView.getTag();
		} else {
			holder = new CommodityHolder();
		}

		// A new listener is attached each time a row is bound, so a recycled holder reports to
		// this adapter for its new item.
		holder.setOnCalculatePriceListener(new CommodityHolder.OnCalculatePriceListener() {

			@Override
			public void setAddListener(double price) {
				// Example: a sum of 0 plus a price of 12.5 gives 12.5, and the bar switches to the
				// purchase layouts showing "共￥12.5元".
				sum += price;
				updateExternalUI(sum);
			}

			@Override
			public void setDeleteListener(double price) {
				sum -= price;
				updateExternalUI(sum);
			}

			@Override
			public void updateData() {
				// Lets the holder ask for every row to be redrawn.
				notifyDataSetChanged();
			}
		});
		holder.setData(commodityInfoList.get(position));

		return holder.getRootView();
	}

	/**
	 * 获取总的价格
	 * 
	 * @return
	 */
	public double getSum() {
		return this.sum;
	}

	/**
	 * Sets the total directly and redraws the bar. For example, setSum(0) brings back the default
	 * layout.
	 */
	public void setSum(double sum) {
		this.sum = sum;
		updateExternalUI(sum);
	}

	/**
	 * 计算订购的商品数量.
	 * 
	 * @return
	 */
	public int getCommodityCount() {
		int count = 0;
		// Adds up the count field of every item, so commodityInfoList must not be null here.
		for (CommodityInfo info : commodityInfoList) {
			count += info.count;
		}

		return count;
	}

	/**
	 * 根据更新内容更新UI.
	 * 
	 * @param sum
	 */
	public void updateExternalUI(double sum) {
		// Only a total of exactly 0 shows the default layout. Any other value, including a
		// negative one, shows both purchase layouts with the count and the amount.
		if (sum == 0) {
			style1.setVisibility(View.VISIBLE);
			style2.setVisibility(View.GONE);
			style3.setVisibility(View.GONE);
		} else {
			style1.setVisibility(View.GONE);
			style2.setVisibility(View.VISIBLE);
			style3.setVisibility(View.VISIBLE);
			tv_sum.setText("" + getCommodityCount());
			tv_money.setText("共￥" + sum + "元");

			LogUtils.d("" + getCommodityCount());
			LogUtils.d("" + sum);
		}

		// The listener is told after the bar is updated, in both branches.
		if (onSumChangeListener != null) {
			onSumChangeListener.onSumChange(sum);
		}
	}

	public void setOnSumChangeListener(OnSumChangeListener t) {
		onSumChangeListener = t;
	}

	public interface OnSumChangeListener {
		public void onSumChange(double sum);

	}
}
