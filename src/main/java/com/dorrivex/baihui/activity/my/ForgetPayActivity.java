/*
 * Handles the first step of recovering the pay password. It asks the server to send a verification
 * code to a phone number, then passes the typed code and the phone to ResetPayPasswordActivity.
 * verifyCode is set by the send response and gates the next step.
 */
package com.dorrivex.baihui.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.GetVerifyProtocol;
import com.dorrivex.baihui.utils.StrUtil;
import com.dorrivex.baihui.utils.UIUtils;

import org.json.JSONException;

/**
 * 忘记支付密码
 */
public class ForgetPayActivity extends TitleBaseActivity {
	@ViewInject(R.id.et_verify)
	private EditText et_verify;
	@ViewInject(R.id.et_phone)
	private EditText et_phone;
	@ViewInject(R.id.tv_get_verify)
	private TextView tv_get_verify;
	@ViewInject(R.id.bt_next)
	Button bt_next;
	String verifyCode;// 验证码已发送时不为null

	@Override
	protected int getContentView() {
		return R.layout.act_my_money_forget_pay;
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTitle("找回支付密码");
		tv_get_verify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty number and a badly formatted one each stop the request, each with its
				// own toast.
				if (et_phone.getText().toString().equals("")) {
					Toast.makeText(UIUtils.getContext(), "号码为空",
							Toast.LENGTH_SHORT).show();
				} else {
					if (!StrUtil.checkPhone(et_phone.getText().toString())) {
						Toast.makeText(UIUtils.getContext(), "手机号码格式不正确",
								Toast.LENGTH_SHORT).show();
						return;
					}
					GetVerifyProtocol protocol = new GetVerifyProtocol(
							getActivity());
					try {
						protocol.put("phone", et_phone.getText().toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<String>() {
						@Override
						public void refreshUI(String verifyCode) {
							// The concatenation turns a null response into the string "null", so
							// any response marks the code as sent.
							ForgetPayActivity.this.verifyCode = "" + verifyCode;
						}
					});
					protocol.load();
				}
			}
		});

		bt_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String number = et_verify.getText().toString();
				// Continues only after a send response has arrived and some code is typed; the
				// typed code travels as "verify", the phone as "phone", and this screen then
				// closes.
				if (verifyCode != null && !number.isEmpty()) {
					Intent intent = new Intent(getActivity(),
							ResetPayPasswordActivity.class);
					intent.putExtra("verify", number);
					intent.putExtra("phone", et_phone.getText().toString());
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(UIUtils.getContext(), "验证码错误",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}
