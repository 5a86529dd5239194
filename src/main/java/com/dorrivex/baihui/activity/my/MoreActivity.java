/*
 * Menu screen with two rows that open IssueActivity or AboutActivity. Both rows share this
 * activity as their click listener, and onClick picks the target by view id.
 */
package com.dorrivex.baihui.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.TitleBaseActivity;

/**
 * 更多：常见问题、关于我们
 */
public class MoreActivity extends TitleBaseActivity implements View.OnClickListener {

	@ViewInject(R.id.rl_issue)
	private RelativeLayout rlIssue;
	@ViewInject(R.id.rl_about)
	private RelativeLayout rlAbout;

	@Override
	protected int getContentView() {
		return R.layout.act_my_more;
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTitle("更多");
		rlIssue.setOnClickListener(this);
		rlAbout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_issue:// 常见问题
			intent.setClass(getActivity(), IssueActivity.class);
			break;
		case R.id.rl_about:// 关于我们
			intent.setClass(getActivity(), AboutActivity.class);
			break;
		}
		// Runs after the switch for either case, and since only rl_issue and rl_about register
		// this listener, the intent always has a target class.
		startActivity(intent);
	}
}
