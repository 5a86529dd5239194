/*
 * Shows a store's details from a StoreDetailsInfo passed in the launching Intent under "info". All
 * work happens in initialize, after super.initialize(): one image item per license URL and per
 * shop photo URL is inflated into two linear containers, each image loaded through xUtils
 * BitmapUtils. The screen title and the text fields are then filled with labelled values from the
 * same object.
 */
package com.dorrivex.baihui.activity.takeout;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dao.StoreDetailsInfo;
import com.dorrivex.baihui.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家详情
 */
public class StoreInfoActivity extends TitleBaseActivity {

    private BitmapUtils bitmapUtils;
    private List<String> licenseimg;
    private List<String> shopimg;
    private List<View> views1;
    private List<View> views2;
    private StoreDetailsInfo storeDetailsInfo;
    @ViewInject(R.id.tv_store_name) private TextView tv_store_name;
    @ViewInject(R.id.tv_work_time) private TextView tv_work_time;
    @ViewInject(R.id.tv_text) private TextView tv_text;
    @ViewInject(R.id.tv_style) private TextView tv_style;
    @ViewInject(R.id.tv_place) private TextView tv_place;
    @ViewInject(R.id.ll_yinyezhao) private LinearLayout ll_yinyezhao;
    @ViewInject(R.id.ll_huanjinzhao) private LinearLayout ll_huanjinzhao;

    @Override
    protected int getContentView() {
        return R.layout.act_takeout_store_info;
    }

    @Override
    protected void initialize() {
        super.initialize();

        bitmapUtils = new BitmapUtils(this);

        // The launcher must put a StoreDetailsInfo under "info", and its licenseimg and shopimg
        // lists are iterated directly below, so both must be non-null; an empty list just leaves
        // its container without items.
        storeDetailsInfo = (StoreDetailsInfo) getIntent().getSerializableExtra("info");
        licenseimg = storeDetailsInfo.licenseimg;
        shopimg = storeDetailsInfo.shopimg;

        views1 = new ArrayList<View>();
        for (int i = 0; i < licenseimg.size(); i++) {
            // Each URL gets a freshly inflated item so it has its own ImageView;
            // BitmapUtils.display loads the bitmap asynchronously, so the item is added to the
            // container before its image arrives.
            View view = UIUtils.inflate(R.layout.takeout_store_info_item);
            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            bitmapUtils.display(iv_icon, licenseimg.get(i));
            ll_yinyezhao.addView(view);
        }

        views2 = new ArrayList<View>();
        for (int i = 0; i < shopimg.size(); i++) {
            View view = UIUtils.inflate(R.layout.takeout_store_info_item);
            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            bitmapUtils.display(iv_icon, shopimg.get(i));
            ll_huanjinzhao.addView(view);
        }

        setTitle(storeDetailsInfo.name);

        tv_store_name.setText("餐厅名称: " + storeDetailsInfo.name);
        tv_work_time.setText("营业时间: " + storeDetailsInfo.work_time);
        // The leading spaces indent the description as a paragraph, while the other fields get a
        // label prefix instead.
        tv_text.setText("       " + storeDetailsInfo.text);
        tv_style.setText("菜系: " + storeDetailsInfo.style);
        tv_place.setText("地址: " + storeDetailsInfo.place);
    }

}
