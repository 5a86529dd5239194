/*
 * Sets a new payment password after the phone has been verified. The phone and verify values
 * arrive as intent extras and are sent with the new password in a FindPayPasswordProtocol. The
 * submit handler checks the length and the confirmation first, and refreshUI toasts and closes the
 * screen on success.
 */
package com.dorrivex.baihui.activity.my;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.FindPayPasswordProtocol;
import com.dorrivex.baihui.utils.UIUtils;

import org.json.JSONException;

/**
 * 找回支付密码：验证过的手机号设置新的支付密码
 */
public class ResetPayPasswordActivity extends TitleBaseActivity {
	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.et_affirm_password)
	private EditText et_affirm_password;
	@ViewInject(R.id.bt_submit)
	private Button bt_submit;

	@Override
	protected int getContentView() {
		return R.layout.act_my_money_setting_pay;
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTitle("重置支付密码");
		// Read once and made final so the anonymous click listener can capture them.
		final String verify = getIntent().getStringExtra("verify");
		final String phone = getIntent().getStringExtra("phone");
		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = et_password.getText().toString();
				// The length must be exactly 6, and the text is not trimmed, so spaces count
				// toward the six.
				if (password.length() != 6) {
					Toast.makeText(UIUtils.getContext(), "必须6位数字密码", Toast.LENGTH_SHORT).show();
					return;
				}
				// Compared as exact strings, so the confirmation must match character for
				// character, including case and spaces.
				if (!password.equals(et_affirm_password.getText().toString())) {
					Toast.makeText(UIUtils.getContext(), "两次密码不一致", Toast.LENGTH_SHORT).show();
					return;
				}
				FindPayPasswordProtocol protocol = new FindPayPasswordProtocol(getActivity());
				try {
					protocol.put("phone", phone);
					protocol.put("verify", verify);
					protocol.put("newPassword", password);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<Integer>() {
					@Override
					public void refreshUI(Integer integer) {
						Toast.makeText(UIUtils.getContext(), "设置成功", Toast.LENGTH_SHORT).show();
						finish();
					}
				});
				protocol.load();
			}
		});
	}
}
