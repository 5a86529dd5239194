/*
 * Submits one withdrawal request to a bank card as soon as the screen starts, then offers only a
 * button that closes it. The card number, amount and pay password come from the starting intent's
 * extras, and the response is ignored.
 */
package com.dorrivex.baihui.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.GetMoneyProtocol;

import org.json.JSONException;

/**提现到银行卡
 */
public class ExtractActivity extends TitleBaseActivity {
	@ViewInject(R.id.bt_extract)
    Button bt_extract;
	String card;
	String paypassword;
	String  value;
	@ViewInject(R.id.tv_text)
	TextView  tv_text;
	
	boolean recreated;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so it is already known when initialize runs; a non-null state
		// means the activity was recreated.
		recreated = savedInstanceState != null;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getContentView() {
		return R.layout.act_my_extract;
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTitle("提现到银行卡");
		
		card=getIntent().getStringExtra("card");
		value=getIntent().getStringExtra("value");
		paypassword = getIntent().getStringExtra("paypassword");
		
		
		// 重建时（如旋转屏幕）提现申请已发出，不再发送
		if (!recreated && MyFragment.userInfo != null) {
			GetMoneyProtocol protocol = new GetMoneyProtocol(getActivity());
			try {
				protocol.put("id", MyFragment.userInfo.id);//'userid',
				protocol.put("card", card);//'银行卡号'
				protocol.put("value", value);//'提现金额',
				protocol.put("type", 1);//'交易类型(1:提现)',
				protocol.put("paypassword", paypassword);//'支付密码',
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Empty listener, since nothing on screen depends on the result.
			protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<Integer>() {
				@Override
				public void refreshUI(Integer integer) {
				}
			});
			protocol.load();
		}
		
		
		bt_extract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button only closes the screen.
				finish();
			}
		});
		
	}

}
