/*
 * Shows the static FAQ page, a fixed layout whose title is set after super.onCreate.
 */
package com.dorrivex.baihui.activity.my;

import android.os.Bundle;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.TitleBaseActivity;

/**
 * 常见问题
 *
 */
public class IssueActivity extends TitleBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("常见问题");
	}

	@Override
	protected int getContentView() {
		return R.layout.act_issue;
	}
	
}
