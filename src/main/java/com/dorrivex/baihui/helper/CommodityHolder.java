/*
 * Row holder for one dish in the takeout menu, showing its image, name, price, monthly sales,
 * recommendation count, a sold-out marker and the ordered quantity. isOptional decides whether the
 * row shows a plus/minus stepper or a single check box. The plus and minus icons change count
 * directly on the bound CommodityInfo, so the quantity lives in the shared model object. They then
 * report the unit price and call updateData through OnCalculatePriceListener; tv_number shows the
 * new count only when the row is bound again.
 */
package com.dorrivex.baihui.helper;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.dao.CommodityInfo;
import com.dorrivex.baihui.utils.UIUtils;

public class CommodityHolder extends BaseHolder<CommodityInfo> implements View.OnClickListener {

    private ImageView iv_icon;// 图片
    private TextView tv_name;// 点餐名字
    private TextView tv_xiaoshou_number;// 月销
    private TextView tv_tuijian_number;// 推荐
    private TextView tv_money;// 外卖价格
    private ImageView iv_jian;// 减
    private ImageView iv_jia;// 加
    private TextView tv_number;// 数量

    private CheckBox cb_select;
    private LinearLayout ll_jia_jian_layout;
    private ImageView iv_retail;// 是否卖完
    private BitmapUtils bitmapUtils;
    /**
     * The currently bound item, kept so the click handler changes the same object refreshUI last
     * showed; clicks before the first setData would find it null.
     */
    private CommodityInfo data;

    @Override
    protected View initView() {
        bitmapUtils = new BitmapUtils(UIUtils.getContext());

        View view = View.inflate(UIUtils.getContext(), R.layout.takeout_left_synthesis_item, null);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);

        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_xiaoshou_number = (TextView) view.findViewById(R.id.tv_xiaoshou_number);
        tv_tuijian_number = (TextView) view.findViewById(R.id.tv_tuijian_number);
        tv_money = (TextView) view.findViewById(R.id.tv_money);
        iv_jian = (ImageView) view.findViewById(R.id.iv_jian);
        iv_jia = (ImageView) view.findViewById(R.id.iv_jia);
        tv_number = (TextView) view.findViewById(R.id.tv_number);
        cb_select = (CheckBox) view.findViewById(R.id.cb_select);
        ll_jia_jian_layout = (LinearLayout) view.findViewById(R.id.ll_jia_jian_layout);
        iv_retail = (ImageView) view.findViewById(R.id.iv_retail);

        iv_jian.setOnClickListener(this);
        iv_jia.setOnClickListener(this);
        return view;
    }


    @Override
    protected void refreshUI(CommodityInfo data) {
        this.data = data;
        // The first image; a dish without images (goodsimage null) shows none.
        bitmapUtils.display(iv_icon, data.goodsimage == null ? null : data.goodsimage.get(0));
        tv_name.setText(data.goods_name);
        tv_money.setText("￥" + data.price + "元");

        if (data.goods_number == 0) {
            iv_retail.setVisibility(View.VISIBLE);
        } else {
            iv_retail.setVisibility(View.GONE);
        }

        //决定视图显示加减或者复选
        if (data.isOptional) {
            cb_select.setVisibility(View.GONE);
            ll_jia_jian_layout.setVisibility(View.VISIBLE);
        } else {
            cb_select.setVisibility(View.VISIBLE);
            ll_jia_jian_layout.setVisibility(View.GONE);
        }

        tv_xiaoshou_number.setText("月销" + data.month_total + "份");
        tv_tuijian_number.setText("推荐" + data.recommend);
        tv_number.setText(data.count + "");
    }

    /**
     * setAddListener and setDeleteListener receive the unit price for one step, and updateData
     * asks the owner to refresh after either button.
     */
    public interface OnCalculatePriceListener {
         void updateData();

         void setAddListener(double price);

         void setDeleteListener(double price);
    }

    /**
     * Without a listener, both buttons do nothing at all, and count is left unchanged.
     */
    private OnCalculatePriceListener listener;

    public void setOnCalculatePriceListener(OnCalculatePriceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_jian:
                if (listener != null) {
                    // count never drops below 0, and updateData runs even when nothing changed.
                    if (data.count > 0) {
                        data.count--;
                        listener.setDeleteListener(data.price);
                    }
                    listener.updateData();//直接更新数据
                }
                break;
            case R.id.iv_jia:
                if (listener != null) {
                    // Adding stops once count reaches goods_number: with goods_number 3 and count
                    // 3 a tap only calls updateData, and with goods_number 0 nothing can be added
                    // from a count of 0.
                    if (data.goods_number != data.count) {
                        data.count++;
                        listener.setAddListener(data.price);
                    }
                    listener.updateData();
                }
                break;
        }
    }

}
