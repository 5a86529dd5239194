/*
 * Feeds a CommodityInfo list to ShopHolder rows and keeps a running cart total that it shares with
 * a CommodityAdapter. The constructor takes that adapter's current sum and finds the bottom bar
 * views in the given view. Each holder reports price additions and removals through a listener
 * that updates sum, rounds it to cents and switches the bar between its default and purchase
 * styles. updateData gives the total back to the CommodityAdapter and redraws both lists so they
 * show the same figures.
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
import com.dorrivex.baihui.helper.ShopHolder;
import com.dorrivex.baihui.utils.LogUtils;

import java.util.List;

public class ShopAdapter extends BaseAdapter {

    private List<CommodityInfo> commodityInfoList;
    private View view;
    private ShopHolder holder;
    /**
     * Cart total in currency units, kept rounded to two decimals by the listeners.
     */
    private double sum = 0.0;
    private CommodityAdapter adapter;
    private LinearLayout style1;
    private LinearLayout style2;
    private RelativeLayout style3;
    private TextView tv_sum;

    public ShopAdapter(View view, CommodityAdapter adapter, List<CommodityInfo> commodityInfoList) {
        this.commodityInfoList = commodityInfoList;
        this.adapter = adapter;
        style1 = (LinearLayout) view.findViewById(R.id.ll_style_default);
        style2 = (LinearLayout) view.findViewById(R.id.ll_style_purchase);
        style3 = (RelativeLayout) view.findViewById(R.id.ll_style_purchase_vehicle);
        tv_sum = (TextView) view.findViewById(R.id.tv_sum);
        // Starting from the CommodityAdapter's total keeps both adapters in step from the first
        // bind.
        this.sum = adapter.getSum();
    }

    @Override
    public int getCount() {
        return null == commodityInfoList ? 0 : commodityInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return null == commodityInfoList ? null : commodityInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null != convertView) {
            holder = (ShopHolder) convertView.getTag();
        } else {
            holder = new ShopHolder();
        }
        // A new listener is attached on every bind; it closes over this adapter, so all rows
        // change the same sum.
        holder.setOnCalculatePriceListener(new ShopHolder.OnCalculatePriceListener() {
            @Override
            public void setAddListener(double price) {
                // Rounding after each step stops floating-point drift from building up, e.g. 0.1 +
                // 0.2 = 0.30000000000000004 becomes Math.round(30.000000000000004) / 100.0 = 0.3.
                sum = Math.round((sum + price) * 100) / 100.0;
                updateExternalUI(sum);
                LogUtils.d("总金额:" + sum);
            }

            @Override
            public void setDeleteListener(double price) {
                // Deletions get a positive price and subtract it, with the same rounding.
                sum = Math.round((sum - price) * 100) / 100.0;
                updateExternalUI(sum);
                LogUtils.d("总金额:" + sum);
            }

            @Override
            public void updateData() {
                // This list is redrawn first, and the CommodityAdapter receives the current total
                // before its own redraw, so it renders with the new sum.
                notifyDataSetChanged();
                if (null != adapter) {
                    adapter.setSum(sum);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        holder.setData(commodityInfoList.get(position));
        return holder.getRootView();
    }

    public void setSum(double sum) {
        this.sum = sum;
    }

    /**
     * Adds up count over every entry, e.g. counts 2, 0 and 3 give 5, which is the figure shown in
     * tv_sum.
     */
    public int getCommodityCount() {
        int count = 0;
        for (CommodityInfo info : commodityInfoList) {
            count += info.count;
        }
        return count;
    }

    /**
     * The item count is written only when the purchase styles are shown; the default style leaves
     * tv_sum as it was.
     */
    public void updateExternalUI(double sum) {
        // The listeners keep the total rounded to cents, so an emptied cart compares equal to 0
        // and shows the default bar.
        if (sum == 0) {
            style1.setVisibility(View.VISIBLE);
            style2.setVisibility(View.GONE);
            style3.setVisibility(View.GONE);
        } else {
            tv_sum.setText("" + getCommodityCount());
            style1.setVisibility(View.GONE);
            style2.setVisibility(View.VISIBLE);
            style3.setVisibility(View.VISIBLE);
        }
    }
}
