/*
 * Confirms a new bank card by SMS code and saves it. initialize reads the card number, name, phone
 * and ID extras. It requests a code at once and again on each tap of the resend text, and every
 * successful request disables that text and starts a 60-second countdown. The next button submits
 * the typed code with the card details and the logged-in user's id and phone. The screen closes
 * when the save succeeds.
 */
package com.dorrivex.baihui.activity.my;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.GetBankVerifyProtocol;
import com.dorrivex.baihui.protocol.SaveBankCardProtocol;
import com.dorrivex.baihui.utils.UIUtils;

import org.json.JSONException;

/**
 * 我的钱包--我的银行卡--编辑银行卡--确认手机
 */

public class BankCardVerifyActivity extends TitleBaseActivity {

	@ViewInject(R.id.tv_get_verify)
	private TextView tv_get_verify;
	@ViewInject(R.id.bt_next)
	private Button   bt_next;
	@ViewInject(R.id.et_verify)
	private EditText et_verify;
	
	@Override
	protected int getContentView() {
		return R.layout.act_my_bank_card_verify;
	}
	String verifyCode;
	@Override
	protected void initialize() {
		super.initialize();
		setTitle("验证短信");
		Intent intent = getIntent();
		
		// Built before any request is sent because both request callbacks call time.start(); it
		// runs 60000 ms in 1000 ms steps.
		time = new TimeCount(60000, 1000);
		
		yinghangnumber = intent.getStringExtra("yinghangnumber");
		name = intent.getStringExtra("name");
		phone = intent.getStringExtra("phone");
		shengfenzheng = intent.getStringExtra("shengfenzheng");
		
		
		tv_get_verify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetBankVerifyProtocol getBankVerifyProtocol = new GetBankVerifyProtocol(getActivity());
				try {
					getBankVerifyProtocol.put("phone", phone);
					getBankVerifyProtocol.put("card", yinghangnumber);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				getBankVerifyProtocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<String>() {
					@Override
					public void refreshUI(String s) {
						// The returned string is kept in verifyCode, but the save request sends
						// what the user typed.
						verifyCode = s;
						tv_get_verify.setEnabled(false);
						time.start();
					}
				});
				getBankVerifyProtocol.load();
			}
		});
		// The first code is requested as soon as the screen opens, without waiting for a tap.
		GetBankVerifyProtocol getBankVerifyProtocol = new GetBankVerifyProtocol(getActivity());
		try {
			getBankVerifyProtocol.put("phone", phone);
			getBankVerifyProtocol.put("card", yinghangnumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getBankVerifyProtocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<String>() {
			@Override
			public void refreshUI(String s) {
				verifyCode = s;
				tv_get_verify.setEnabled(false);
				
				time.start();
			}
		});
		getBankVerifyProtocol.load();
		bt_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only emptiness is checked here; whether the code matches is left to the save
				// request.
				if (TextUtils.isEmpty(et_verify.getText().toString())){
					Toast.makeText(UIUtils.getContext(),"验证码为空",Toast.LENGTH_SHORT).show();
					return;
				}
				SaveBankCardProtocol saveBankCardProtocol = new SaveBankCardProtocol(getActivity());
				try {
					// MyFragment.userInfo is dereferenced directly, so this step relies on a
					// logged-in user.
					saveBankCardProtocol.put("id", MyFragment.userInfo.id);
					saveBankCardProtocol.put("phone", MyFragment.userInfo.phone);
					saveBankCardProtocol.put("bankphone", phone);
					saveBankCardProtocol.put("name", name);
					saveBankCardProtocol.put("card", yinghangnumber);
					saveBankCardProtocol.put("idCard", shengfenzheng);
					saveBankCardProtocol.put("verify", et_verify.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				saveBankCardProtocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener() {
					@Override
					public void refreshUI(Object o) {
						finish();
					}
				});
				saveBankCardProtocol.load();
				
			}
		});
	}
	private String yinghangnumber ;
	private String name ;
	private String phone ;
	private String shengfenzheng ;
	int i ;
	TimeCount time ;
	private String verify;
	
	/**
	 * Drives the resend text between requests. It shows the seconds left, and when it finishes it
	 * re-enables the text and resets i.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {
			tv_get_verify.setEnabled(true);
			tv_get_verify.setText("发送验证码");
			i = 0;
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction: 59400 ms left shows as 59秒.
			tv_get_verify.setText(millisUntilFinished / 1000 + "秒");
		}
		
	}
}
