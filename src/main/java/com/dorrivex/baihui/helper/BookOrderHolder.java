/*
 * Row holder for a booking order: refreshUI writes one OrderInfo's shop name, order number,
 * deposit, hall number, rating, time and logo. It also turns finish_status and accept_status into
 * a status text plus the checked state of cb_statue. The check box serves only as a two-state
 * indicator; nothing in this class listens to it.
 */
package com.dorrivex.baihui.helper;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.dao.OrderInfo;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.utils.VeDate;

public class BookOrderHolder extends BaseHolder<OrderInfo> {
    BitmapUtils bitmapUtils;
    private TextView tv_number;
    private TextView tv_name;

    private TextView tv_handsel;

    private CheckBox cb_statue;

    private TextView tv_content;
    private RatingBar rb_grade;

    private TextView tv_time;
    private ImageView iv_icon;

    @Override
    protected View initView() {
        // Each holder builds its own BitmapUtils, so every row carries a separate loader.
        bitmapUtils = new BitmapUtils(UIUtils.getContext());
        View view = UIUtils.inflate(R.layout.indent_dingzuo_item);
        tv_number = (TextView) view.findViewById(R.id.tv_number);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_handsel = (TextView) view.findViewById(R.id.tv_handsel);
        cb_statue = (CheckBox) view.findViewById(R.id.cb_statue);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        rb_grade = (RatingBar) view.findViewById(R.id.rb_grade);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);

        return view;
    }

    @Override
    protected void refreshUI(OrderInfo data) {
        tv_name.setText(data.shopname);
        tv_number.setText("订单: " + data.order_sn);
        tv_handsel.setText("定金 " + data.total);
        tv_content.setText("大厅" + data.sea_num);
        rb_grade.setRating((float) data.whole);
        // The order time is in seconds; VeDate.getStringDate5 takes milliseconds.
        String time = VeDate.getStringDate5(data.time * 1000);
        tv_time.setText("" + time);
        bitmapUtils.display(iv_icon, data.shoplogo);

        // finish_status 1 with accept_status 0 shows booking in progress, with 1 shows accepted,
        // and with any other value shows not accepted; any finish_status other than 1 shows unpaid
        // whatever accept_status is. Only the first two states check the box.
        if (data.finish_status == 1) {
            if (data.accept_status == 0) {
                cb_statue.setText("预订中");
                cb_statue.setChecked(true);
            } else if (data.accept_status == 1) {
                cb_statue.setText("已受理");
                cb_statue.setChecked(true);
            } else {
                cb_statue.setText("未受理");
                cb_statue.setChecked(false);
            }
        } else {
            cb_statue.setText("未付款");
            cb_statue.setChecked(false);
        }
    }
}
