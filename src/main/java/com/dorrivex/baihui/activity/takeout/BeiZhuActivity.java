/*
 * A screen for typing an order note: confirming returns the text as the "beizhu" extra with result
 * code 100 and closes the screen.
 */
package com.dorrivex.baihui.activity.takeout;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.TitleBaseActivity;

public class BeiZhuActivity extends TitleBaseActivity {
	@ViewInject(R.id.rt_beizhu)
	private EditText rt_beizhu;

	@Override
	protected int getContentView() {
		return R.layout.act_takeout_beizhu;
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTitle("填写备注");
		showTextMenu("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("beizhu", rt_beizhu.getText().toString());
				// The code is 100, not RESULT_OK, so the caller has to test for 100 to read the
				// note.
				setResult(100, intent);
				finish();
			}
		});
	}
}
