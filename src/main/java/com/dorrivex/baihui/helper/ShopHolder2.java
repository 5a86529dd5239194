/*
 * The same cart line as ShopHolder, but for a ShopInfo, showing its name field. Plus and minus
 * change count in place and report through OnCalculatePriceListener, followed by updateData so the
 * owner can refresh.
 */
package com.dorrivex.baihui.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.dao.ShopInfo;
import com.dorrivex.baihui.utils.UIUtils;

/**
 * 点菜ListView布局
 */
public class ShopHolder2 extends BaseHolder<ShopInfo> implements View.OnClickListener {
    private TextView tv_name, tv_sum_money, tv_number;
    private ImageView iv_jia, iv_jian;
    private ShopInfo data;

    @Override
    protected View initView() {
        View view = UIUtils.inflate(R.layout.takeout_shop_item);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_sum_money = (TextView) view.findViewById(R.id.tv_sum_money);
        iv_jian = (ImageView) view.findViewById(R.id.iv_jian);
        tv_number = (TextView) view.findViewById(R.id.tv_number);
        iv_jia = (ImageView) view.findViewById(R.id.iv_jia);
        iv_jian.setOnClickListener(this);
        iv_jia.setOnClickListener(this);
        return view;
    }

    @Override
    protected void refreshUI(ShopInfo data) {
        this.data = data;
        tv_name.setText(data.name);
        // Line total and quantity are only written here on bind; onClick changes count without
        // touching these views.
        tv_sum_money.setText("￥" + (data.count * data.price));
        tv_number.setText(data.count + "");
    }

    /**
     * Each method gets the price of one unit: setAddListener for a +1 step, setDeleteListener for
     * a -1 step.
     */
    public interface OnCalculatePriceListener {
        //加数量刷新价格
        void setAddListener(double price);

        //减数量刷新价格
        void setDeleteListener(double price);

        //数量更新
        void updateData();

    }

    private OnCalculatePriceListener listener;

    public void setOnCalculatePriceListener(OnCalculatePriceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_jian:
                if(listener != null){
                    // Minus never takes count below 0; at 0 only updateData is called.
                    if (data.count > 0) {
                        data.count--;
                        listener.setDeleteListener(data.price);
                    }
                    listener.updateData();
                }

                break;
            case R.id.iv_jia:
                if (listener != null) {
                    // Plus has no stock check here: each tap adds one and reports the price.
                    data.count++;
                    listener.setAddListener(data.price);
                    listener.updateData();
                }
                break;
        }
    }
}
