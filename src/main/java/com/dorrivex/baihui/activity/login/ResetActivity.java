/*
 * The last step of password recovery. It takes the phone and code from the Intent sent by
 * ForgetActivity, checks that the two typed passwords match, and posts the new password to the
 * find-back endpoint. It uses the same layout and flow as the sign-up confirm screen, but the JSON
 * key is newPassword and the phone check comes after the password checks. Status 1 opens
 * LoginActivity and closes this screen; a parsed status other than 1 shows a toast.
 */
package com.dorrivex.baihui.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.utils.Constant;
import com.dorrivex.baihui.utils.LogUtils;
import com.dorrivex.baihui.utils.MD5Util;
import com.dorrivex.baihui.utils.StrUtil;
import com.dorrivex.baihui.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetActivity extends TitleBaseActivity implements View.OnClickListener{
	@ViewInject(R.id.et_affirm_password)
	private EditText etAffirmPassword;
	@ViewInject(R.id.et_new_password)
	private EditText etNewPassword;
	@ViewInject(R.id.bt_accomplish)
	private Button btAccomplish;
	
	/**
	 * Copied from the Intent extras in initialize, and null if an extra is missing.
	 */
	private String phone;
	private String verify;
	private HttpUtils httpUtils = new HttpUtils();

	@Override
	protected int getContentView() {
		return R.layout.act_login_affirm;
	}
	
	@Override
	protected void initialize() {
		super.initialize();
		setTitle("修改密码");
		
		Intent intent = getIntent();
		verify = intent.getStringExtra("verify");
		phone = intent.getStringExtra("phone");
		
		btAccomplish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_accomplish:
			Accomplish();
			break;
		default:
			break;
		}
	}
	/**
	 * Checks run in order: empty, mismatch, phone format. Only the first failing check shows its
	 * toast, and nothing is sent.
	 */
	private void Accomplish() {
		String new_pwd = etNewPassword.getText().toString().trim();
		String affirm_pwd = etAffirmPassword.getText().toString().trim();

		// 判断密码的有效性
		if (TextUtils.isEmpty(new_pwd) || TextUtils.isEmpty(affirm_pwd)) {
			Toast.makeText(UIUtils.getContext(), "密码不能空", Toast.LENGTH_SHORT)
					.show();
		} else if (!new_pwd.equals(affirm_pwd)) {
			Toast.makeText(UIUtils.getContext(), "密码不一致", Toast.LENGTH_SHORT)
					.show();
		}else if(StrUtil.checkPhone(phone) == false){
			Toast.makeText(UIUtils.getContext(), "手机号码格式错误", Toast.LENGTH_SHORT)
			.show();
		}  else {
			// 传服务器修改密码
			JSONObject json = new JSONObject();
			try {
				json.put("phone", phone);
				// The server field here is newPassword, while sign-up sends password.
				json.put("newPassword", new_pwd);
				json.put("verify", verify);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String data = json.toString();
			// Must be computed after all three puts, because it is derived from the exact data
			// string that is sent.
			String sign = MD5Util.ToMD5(data);

			LogUtils.d(sign);

			RequestParams params = new RequestParams();
			params.addBodyParameter("data", data);
			params.addBodyParameter("sign", sign);
			httpUtils.send(HttpRequest.HttpMethod.POST, Constant.FIND_BACK_PASSWORD, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtils.e(responseInfo.result);
							try {
								// Anything but status 1 shows a toast and leaves the user here to
								// try again.
								if (new JSONObject(responseInfo.result).getInt("status") != 1) {
									Toast.makeText(UIUtils.getContext(), "修改密码失败", Toast.LENGTH_SHORT).show();
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							LogUtils.e("修改密码成功");
							// 跳转界面
							Intent intent = new Intent(ResetActivity.this,
									LoginActivity.class);
							// The login screen replaces this one, so Back does not reopen the
							// reset form.
							startActivity(intent);
							finish();
						}

						@Override
						public void onFailure(HttpException e, String s) {
							// A network failure is only printed and gives the user no feedback.
							e.printStackTrace();
						}
					});
		}
	}
}
