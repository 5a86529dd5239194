/*
 * The first step of password recovery. The user enters a phone number, asks the server to send a
 * code, types the code and moves on to ResetActivity. getVerfy posts the phone as a signed JSON
 * body, and its callback stores the parsed reply in verifyInfo. nextPlace lets the user continue
 * only when that field is non-null, so a code must have been requested first. The screen reuses
 * the registration layout and removes its agreement row.
 */
package com.dorrivex.baihui.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
import com.dorrivex.baihui.dao.VerifyInfo;
import com.dorrivex.baihui.utils.Constant;
import com.dorrivex.baihui.utils.JsonUtils;
import com.dorrivex.baihui.utils.LogUtils;
import com.dorrivex.baihui.utils.MD5Util;
import com.dorrivex.baihui.utils.StrUtil;
import com.dorrivex.baihui.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetActivity extends TitleBaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.tv_get_verify)
	private TextView getVerfy;
	@ViewInject(R.id.et_phone)
	private EditText etPhone;
	@ViewInject(R.id.bt_next)
	private Button btNext;
	@ViewInject(R.id.et_verify)
	private EditText etVerify;

	private HttpUtils httpUtils = new HttpUtils();
	/**
	 * Holds the reply from the latest code request and stays null until a callback parses one.
	 * nextPlace treats null as "no code requested yet".
	 */
	private VerifyInfo verifyInfo;

	@Override
	protected int getContentView() {
		return R.layout.act_login_registered;
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTitle("忘记密码");
		// GONE removes the agreement row from the layout entirely instead of leaving blank space.
		findViewById(R.id.ll_agreement).setVisibility(View.GONE);
		getVerfy.setOnClickListener(this);
		btNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_verify:
			// 获取验证码
			getVerfy();
			break;
		case R.id.bt_next:
			// 下一步
			nextPlace();
			break;
		default:
			break;
		}
	}

	/**
	 * The checks run in this order: code typed, code requested, phone format. The typed code is
	 * passed on as entered. The phone is read again from the field, so a number edited after the
	 * request is the one that gets sent.
	 */
	private void nextPlace() {
		String inputVerify = etVerify.getText().toString().trim();
		LogUtils.d("输入的验证码:" + inputVerify);
		if (TextUtils.isEmpty(inputVerify)) {
			LogUtils.d("验证码不正确");
		} else if (verifyInfo != null) {
			if (StrUtil.checkPhone(etPhone.getText().toString()) == false) {
				Toast.makeText(UIUtils.getContext(), "手机号码格式错误",
						Toast.LENGTH_SHORT).show();
			} else {
				// 跳转下一个界面
				Intent intent = new Intent(this, ResetActivity.class);
				intent.putExtra("verify", inputVerify);
				intent.putExtra("phone", etPhone.getText().toString().trim());
				startActivity(intent);
				// Finishing here means Back on the reset screen does not return to this step.
				finish();
			}
		} else {
			LogUtils.d("验证码不正确");
		}
	}

	/**
	 * Builds {"phone": ...}, signs the serialized string and posts both as form fields. The reply
	 * arrives later in onSuccess.
	 */
	private void getVerfy() {
		// 获取手机号
		String phone_number = etPhone.getText().toString().trim();

		JSONObject json = new JSONObject();
		try {
			json.put("phone", phone_number);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = json.toString();
		String sign = MD5Util.ToMD5(data);

		LogUtils.d(data);
		LogUtils.d(sign);

		RequestParams params = new RequestParams();
		params.addBodyParameter("data", data);
		params.addBodyParameter("sign", sign);
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.GET_VERIFY, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e(responseInfo.result);
						// Each reply overwrites the previous one, so the latest request decides
						// what nextPlace sees.
						verifyInfo = JsonUtils.getVerifyInfo(responseInfo.result);
						if (verifyInfo != null && verifyInfo.status == 1) {
							LogUtils.d("获取验证码成功:" + verifyInfo.data);
						} else {
							// On a status other than 1, the object is kept and its data is
							// replaced with the text in the code field, so verifyInfo stays
							// non-null.
							if (verifyInfo != null) {
								verifyInfo.data = etVerify.getText().toString()
										.trim();
							}
							LogUtils.d("获取验证码失败");
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						// A transport error leaves verifyInfo as it was before this request.
						e.printStackTrace();
					}
				});

	}

}
