/*
 * Shows the current user's balance and offers a button leading to CarryMoneyActivity. On start it
 * posts the user id as JSON, signed with that body's MD5. The returned "data" field is written
 * into the text view followed by 元. Without a user in MyFragment.userInfo, no request is made and
 * the button only shows a toast.
 */
package com.dorrivex.baihui.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.http.RequestMap;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.BaseCallBack;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.helper.HttpHelper;
import com.dorrivex.baihui.utils.Constant;
import com.dorrivex.baihui.utils.LogUtils;
import com.dorrivex.baihui.utils.MD5Util;
import com.dorrivex.baihui.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 我的余额
 * */
public class BalanceActivity extends TitleBaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.tv_balance)
	private TextView tv_balance;
	@ViewInject(R.id.bt_carry_money)
	private Button bt_carry_money;

	@Override
	protected int getContentView() {
		return R.layout.act_my_money_bao_balance;
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTitle("我的余额");
		// 初始化
		bt_carry_money.setOnClickListener(this);
		updateData();
	}

	/**
	 * Does nothing when MyFragment.userInfo is null, leaving tv_balance as the layout set it.
	 */
	private void updateData() {
		if (MyFragment.userInfo != null) {
			JSONObject json = new JSONObject();
			try {
				json.put("id", MyFragment.userInfo.id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String data = json.toString();
			String sign = MD5Util.ToMD5(data);
			LogUtils.d(data);
			LogUtils.d(sign);
			RequestMap map = new RequestMap();
			map.put("data", data);
			map.put("sign", sign);
			HttpHelper.post(Constant.USER_BALANCE, map, new BaseCallBack(
					getActivity()) {
				@Override
				public void onSuccess(JSONObject result) {
					String balance="";
					// Re-parses the result and reads "data" as a string. If "data" is missing, the
					// JSONException leaves balance empty and the view shows just 元.
					JSONTokener jsonParser = new JSONTokener(result.toString());
		  		    try {
						JSONObject json = (JSONObject) jsonParser.nextValue();
						balance=json.getString("data");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					tv_balance.setText(balance+"元");
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_carry_money:
			if (MyFragment.userInfo != null) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), CarryMoneyActivity.class);
				startActivity(intent);
				// This screen finishes, so backing out of CarryMoneyActivity skips it.
				finish();
			} else {
				Toast.makeText(UIUtils.getContext(), "用户未登录", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
		}
	}
}
