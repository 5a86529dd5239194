/*
 * Starts the UnionPay plugin through PayActivity.start and turns the pay_result extra it returns
 * into a toast. The caller forwards its own onActivityResult here.
 */
package com.dorrivex.baihui.activity.takeout;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.dorrivex.baihui.utils.UIUtils;
import com.unionpay.uppay.PayActivity;

/**
 * 银联支付：用服务器给的交易流水号(tn)启动银联支付控件，
 * 结果回到调用者的onActivityResult，pay_result为success、fail或cancel
 */
public class YinLianPayLimit {
	private Activity activity;

	public YinLianPayLimit(Activity activity) {
		this.activity = activity;
	}

	/** mode "00" 正式环境，"01" 测试环境 */
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		// Uses the activity parameter, not the one stored by the constructor.
		PayActivity.start(activity, tn, mode);
	}

	/** 显示银联支付控件返回的结果 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A missing intent or a missing result extra shows nothing. The comparisons below ignore
		// case, so "SUCCESS" also counts as success.
		if (data == null || data.getStringExtra("pay_result") == null) {
			return;
		}
		String str = data.getStringExtra("pay_result");
		String msg = "";
		if (str.equalsIgnoreCase("success")) {
			msg = "支付成功！";
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
		}
		Toast.makeText(UIUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
