/*
 * Row holder for a store entry: initView inflates book_tail_item and looks up its views once, and
 * refreshUI writes one StoreInfo into them, with the logo loaded by xUtils BitmapUtils.
 */
package com.dorrivex.baihui.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.dao.StoreInfo;
import com.dorrivex.baihui.utils.UIUtils;

public class BookHolder extends BaseHolder<StoreInfo> {

    private RatingBar rb_rating;

    private TextView tv_distance;

    private TextView tv_name;

    private ImageView lv_logo_icon;
    /**
     * Assigned inside initView, which BaseHolder's constructor calls before this class's field
     * initializers run; giving this field or the view fields an initializer, even = null, would
     * overwrite what initView set.
     */
    private BitmapUtils bitmapUtils;
    private TextView tv_pian;

    @Override
    protected View initView() {
        bitmapUtils = new BitmapUtils(UIUtils.getContext());
        View view = UIUtils.inflate(R.layout.book_tail_item);
        lv_logo_icon = (ImageView) view.findViewById(R.id.lv_logo_icon);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_distance = (TextView) view.findViewById(R.id.tv_distance);
        rb_rating = (RatingBar) view.findViewById(R.id.rb_rating);
        tv_pian = (TextView) view.findViewById(R.id.tv_pian);
        return view;
    }

    @Override
    protected void refreshUI(StoreInfo data) {
        bitmapUtils.display(lv_logo_icon, data.shopimage);
        tv_name.setText(data.name);
        tv_distance.setText(data.distance);
        tv_pian.setText("人均:￥:" + data.price);
        rb_rating.setRating((float) data.whole);
    }
}
