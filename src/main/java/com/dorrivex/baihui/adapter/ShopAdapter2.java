/*
 * Does the same job as ShopAdapter for ShopInfo rows shown by ShopHolder2, and its bar shows the
 * total money as well. The list can mix shop entries with other entries, and only entries flagged
 * isShop add to the item count. The running total still starts from the CommodityAdapter and is
 * given back to it in updateData. Each add or delete from a holder rounds sum to cents and
 * refreshes the bar.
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
import com.dorrivex.baihui.dao.ShopInfo;
import com.dorrivex.baihui.helper.ShopHolder2;
import com.dorrivex.baihui.utils.LogUtils;

import java.util.List;

public class ShopAdapter2 extends BaseAdapter {

    private List<ShopInfo> list;
    private View view;
    private List<CommodityInfo> commodityInfoList;
    private ShopHolder2 holder;
    /**
     * Cart total, rounded to cents after every change.
     */
    private double sum = 0.0;
    private CommodityAdapter adapter;
    private LinearLayout style1;
    private LinearLayout style2;
    private RelativeLayout style3;
    private TextView tv_sum;
    private TextView tv_money;

    public ShopAdapter2(View view, CommodityAdapter adapter, List<ShopInfo> list,List<CommodityInfo> commodityInfoList) {
        this.list = list;
        this.adapter = adapter;
        style1 = (LinearLayout) view.findViewById(R.id.ll_style_default);
        style2 = (LinearLayout) view.findViewById(R.id.ll_style_purchase);
        style3 = (RelativeLayout) view.findViewById(R.id.ll_style_purchase_vehicle);
        tv_sum = (TextView) view.findViewById(R.id.tv_sum);
        tv_money = (TextView) view.findViewById(R.id.tv_money);
        this.commodityInfoList = commodityInfoList;
        this.sum = adapter.getSum();
    }

    @Override
    public int getCount() {
        // size() is called directly, so list must be non-null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null != convertView) {
            holder = (ShopHolder2) convertView.getTag();
        } else {
            holder = new ShopHolder2();
        }
        // Every bind attaches a new listener that changes this adapter's single sum, whichever row
        // fires it.
        holder.setOnCalculatePriceListener(new ShopHolder2.OnCalculatePriceListener() {
            @Override
            public void setAddListener(double price) {
                // For example, sum 1.1 plus price 2.2 gives 3.3000000000000003, times 100 is
                // 330.00000000000006, which rounds to 330 and is stored as 3.3.
                sum = Math.round((sum + price) * 100) / 100.0;
                updateExternalUI(sum);
                LogUtils.d("总金额:" + sum);
            }

            @Override
            public void setDeleteListener(double price) {
                // The holder passes a positive price, and it is subtracted here.
                sum = Math.round((sum - price) * 100) / 100.0;
                updateExternalUI(sum);
                LogUtils.d("总金额:" + sum);
            }

            @Override
            public void updateData() {
                // This list redraws first, then the CommodityAdapter gets the new total before it
                // redraws.
                notifyDataSetChanged();
                if (null != adapter) {
                    adapter.setSum(sum);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        holder.setData(list.get(position));
        return holder.getRootView();
    }


    public void setSum(double sum) {
        this.sum = sum;
    }

    /**
     * Only shop entries count, e.g. shop entries with counts 2 and 1 plus a non-shop entry with
     * count 4 give 3.
     */
    public int getCommodityCount() {
        int count = 0;
        for (ShopInfo info : list) {
            if (info.isShop) {
                count += info.count;
            }
        }
        return count;
    }

    /**
     * Unlike ShopAdapter, the purchase case also writes the money total and logs the count and
     * sum.
     */
    public void updateExternalUI(double sum) {
        // The listeners keep the total rounded to cents, so an emptied cart compares equal to 0
        // and shows the default bar.
        if (sum == 0) {
            style1.setVisibility(View.VISIBLE);
            style2.setVisibility(View.GONE);
            style3.setVisibility(View.GONE);
        } else {
            style1.setVisibility(View.GONE);
            style2.setVisibility(View.VISIBLE);
            style3.setVisibility(View.VISIBLE);
            // getCommodityCount walks the whole list on each call, here and again in the log line
            // below.
            tv_sum.setText("" + getCommodityCount());
            // The total, rounded to cents, is printed between the currency prefix and suffix.
            tv_money.setText("\u5171\uffe5" + sum + "\u5143");

            LogUtils.d("" + getCommodityCount());
            LogUtils.d("" + sum);
        }
    }
}
