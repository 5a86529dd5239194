/*
 * Shows a store's name and its activity remarks as a numbered list, built from the StoreInfo
 * passed in the "data" extra.
 */
package com.dorrivex.baihui.activity.takeout;

import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dao.StoreInfo;

/**
 * 商家公告：店铺的活动说明
 */
public class RemindActivity extends TitleBaseActivity {

	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;

	@Override
	protected int getContentView() {
		return R.layout.act_takeout_remind;
	}

	@Override
	protected void initialize() {
		super.initialize();
		// Expects a Serializable StoreInfo under "data", and its act list is read directly.
		StoreInfo storeInfo = (StoreInfo) getIntent().getSerializableExtra("data");
		tv_name.setText(storeInfo.name);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < storeInfo.act.size(); i++) {
			// Numbering starts at 1, so two entries give "1、first\n2、second\n", with a trailing
			// newline.
			builder.append(i + 1).append("、").append(storeInfo.act.get(i).remark).append("\n");
		}
		tv_content.setText(builder.toString());
	}
}
