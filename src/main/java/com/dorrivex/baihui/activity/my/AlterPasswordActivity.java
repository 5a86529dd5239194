/*
 * Changes the account password from three fields: old, new, and a repeat of the new. Pressing
 * submit first checks the input locally. It then builds a JSON body with the user id and posts it
 * with its MD5 as a signature. On success it caches the new value and closes the screen.
 */
package com.dorrivex.baihui.activity.my;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.http.RequestMap;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.BaseCallBack;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.helper.HttpHelper;
import com.dorrivex.baihui.utils.CacheUtils;
import com.dorrivex.baihui.utils.Constant;
import com.dorrivex.baihui.utils.LogUtils;
import com.dorrivex.baihui.utils.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 * */
public class AlterPasswordActivity extends TitleBaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.et_before_password)
	private EditText et_before_password;
	@ViewInject(R.id.et_new_password)
	private EditText et_new_password;
	@ViewInject(R.id.et_affirm_new_password)
	private EditText et_affirm_new_password;
	@ViewInject(R.id.bt_submit)
	private Button bt_submit;

	@Override
	protected int getContentView() {
		return R.layout.act_my_base_data_alter_password;
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTitle("修改密码");
		bt_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_submit:
			submitPassword();
			break;

		default:
			break;
		}
	}

	private void submitPassword() {
		// Without a user in MyFragment.userInfo there is no id to send, so a toast is shown and
		// nothing is posted.
		if (MyFragment.userInfo == null) {
			Toast.makeText(this, "账号未登陆", Toast.LENGTH_SHORT).show();
			return;
		}
		String oldPassword = et_before_password.getText().toString();
		String newPassword = et_new_password.getText().toString();
		String affirmNewPassword = et_affirm_new_password.getText().toString();
		// Empty fields, or a confirm value that differs from the new one, end the submit silently
		// with no message.
		if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)
				|| TextUtils.isEmpty(affirmNewPassword))
			return;
		if (!newPassword.equals(affirmNewPassword))
			return;
		JSONObject json = new JSONObject();
		try {
			json.put("id", MyFragment.userInfo.id);
			json.put("newPassword", newPassword);
			json.put("oldPassword", oldPassword);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The same string is sent as data and hashed for sign, so the two always describe one
		// body.
		String data = json.toString();
		String sign = MD5Util.ToMD5(data);
		LogUtils.d(sign);
		RequestMap map = new RequestMap();
		map.put("data", data);
		map.put("sign", sign);

		HttpHelper.post(Constant.UPDATE_PASSWORD, map, new BaseCallBack(
				getActivity()) {
			@Override
			public void onSuccess(JSONObject result) {
				Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
				// The cache key "password" is overwritten with the new value only after the
				// callback reports success; newPassword is captured from the enclosing method.
				CacheUtils.putString("password", newPassword);
				AlterPasswordActivity.this.finish();
			}
		});
	}
}
