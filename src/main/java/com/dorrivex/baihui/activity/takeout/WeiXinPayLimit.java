/*
 * Hands a server-issued prepay id to WeChat.pay with the stored activity. A true result broadcasts
 * the "weixin_success" action, and a false one shows a failure toast.
 */
package com.dorrivex.baihui.activity.takeout;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.dorrivex.baihui.utils.UIUtils;
import com.tencent.mm.WeChat;

/**
 * 微信支付：把服务器给的预支付id交给微信，支付成功后发出广播"weixin_success"
 */
public class WeiXinPayLimit {
	private Activity activity;

	public WeiXinPayLimit(Activity activity) {
		this.activity = activity;
	}

	public void setPrepayId(String prepayId) {
		if (WeChat.pay(activity, prepayId)) {
			activity.sendBroadcast(new Intent("weixin_success"));
		} else {
			Toast.makeText(UIUtils.getContext(), "微信支付失败", Toast.LENGTH_SHORT).show();
		}
	}
}
