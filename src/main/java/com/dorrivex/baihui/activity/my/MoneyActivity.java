/*
 * Wallet menu screen in which four text rows each open their own screen (balance, bank card
 * binding, transaction details, payment security) through one shared click handler.
 */
package com.dorrivex.baihui.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.TitleBaseActivity;

public class MoneyActivity extends TitleBaseActivity implements View.OnClickListener{

	@ViewInject(R.id.tv_balance)
	private TextView tv_balance;
	@ViewInject(R.id.tv_detail)
	private TextView tv_detail;
	@ViewInject(R.id.tv_my_bank)
	private TextView tv_my_bank;
	@ViewInject(R.id.tv_pay_safety)
	private TextView tv_pay_safety;
	@Override
	protected int getContentView() {
		return R.layout.act_my_money_bao;
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTitle("我的钱包");
		tv_balance.setOnClickListener(this);
		tv_detail.setOnClickListener(this);
		tv_my_bank.setOnClickListener(this);
		tv_pay_safety.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
        // Only the four registered rows call this handler, so one case always sets the target
        // class before startActivity runs.
        Intent intent = new Intent();
		switch (v.getId()){
		case R.id.tv_balance://余额
			intent.setClass(getActivity(),BalanceActivity.class);
			break;
		case R.id.tv_my_bank://绑定银行卡
			intent.setClass(getActivity(),BankActivity.class);
			break;
		case R.id.tv_detail://交易明细
			intent.setClass(getActivity(),DetailActivity.class);
			break;
	    case R.id.tv_pay_safety://支付安全
		    intent.setClass(getActivity(),PaySafetyActivity.class);
		    break;    
		}
		startActivity(intent);
	}
}
