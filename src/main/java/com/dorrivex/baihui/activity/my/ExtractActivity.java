package com.dorrivex.baihui.activity.my;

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
		protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<Integer>() {
			@Override
			public void refreshUI(Integer integer) {
			}
		});
		protocol.load();
		
		
		bt_extract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

}
