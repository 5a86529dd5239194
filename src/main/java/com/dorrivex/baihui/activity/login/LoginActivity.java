/*
 * A login screen that posts phone and password and hands the parsed user back to its caller.
 * initialize fills in the phone from CacheUtils, and fills in the password only when the cached
 * "checked" flag is true. A successful login writes both the password and that flag, so the next
 * visit is prefilled. On success the user is stored in the static MyFragment.userInfo and also put
 * into the result Intent with RESULT_OK. The forgot link and the title menu each open another
 * screen and finish this one, which ends it without setting a result.
 */
package com.dorrivex.baihui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.http.RequestMap;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.my.MyFragment;
import com.dorrivex.baihui.base.BaseCallBack;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dao.UserInfo;
import com.dorrivex.baihui.helper.HttpHelper;
import com.dorrivex.baihui.utils.CacheUtils;
import com.dorrivex.baihui.utils.Comm;
import com.dorrivex.baihui.utils.Constant;
import com.dorrivex.baihui.utils.JsonUtils;
import com.dorrivex.baihui.utils.LogUtils;
import com.dorrivex.baihui.utils.MD5Util;
import com.dorrivex.baihui.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends TitleBaseActivity implements View.OnClickListener {
	@ViewInject(R.id.et_user_number)
	private EditText userNumber;
	@ViewInject(R.id.et_user_password)
	private EditText userPassword;
	@ViewInject(R.id.bt_user_login)
	private Button userLogin;
	@ViewInject(R.id.tv_forget_password)
	private TextView forgetPassword;

	@Override
	protected int getContentView() {
		return R.layout.act_login_home;
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTitle("登录");
		showTextMenu("注册", this);
		userLogin.setOnClickListener(this);
		forgetPassword.setOnClickListener(this);

		// 获取用户保存的全局变量
		userNumber.setText(CacheUtils.getString("phone", ""));
		// In this file the flag is set to true only after a successful login.
		boolean flag = CacheUtils.getBoolean("checked", false);
		if (flag) {
			userPassword.setText(CacheUtils.getString("password", ""));
		} else {
			userPassword.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.bt_user_login:
			UserLogin();
			break;
		case R.id.tv_forget_password:
			// 点击忘记密码
			intent = new Intent(this, ForgetActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.text_titlebar_menu:
			// 注册
			intent = new Intent(this, RegisteredActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The phone is cached as soon as it is non-empty, before the password check and before any
	 * reply. A failed attempt still changes the number that is prefilled next time.
	 */
	private void UserLogin() {

		// 获取文本框内容
		final String phone = userNumber.getText().toString().trim();
		final String password = userPassword.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			LogUtils.d("账号为空");
		} else {
			CacheUtils.putString("phone", phone);
			if (TextUtils.isEmpty(password)) {
				LogUtils.d("密码为空");
			} else {

				JSONObject json = new JSONObject();
				try {
					json.put("phone", phone);
					json.put("password", password);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String data = json.toString();
				// The sign is derived from the final data string, so it must be computed after
				// both puts.
				String sign = MD5Util.ToMD5(data);

				LogUtils.d(sign);

				RequestMap req = new RequestMap();
				req.put("data", data);
				req.put("sign", sign);
				// BaseCallBack receives this activity. onSuccess gets a JSONObject, which is
				// turned back into a string and parsed into UserInfo.
				HttpHelper.post(Constant.USER_LOGIN, req, new BaseCallBack(getActivity()) {
					@Override
					public void onSuccess(JSONObject jObject) {
						UserInfo userInfo = JsonUtils.getUserInfo(jObject.toString());
						if (userInfo != null) {
							if (userInfo.status == 1) {
								LogUtils.d("登录成功");

								// 传递回去
								Intent intent = getIntent();
								MyFragment.userInfo = userInfo;
								// Putting an object as an extra requires UserInfo to be
								// Serializable or Parcelable.
								intent.putExtra("userInfo", userInfo);
								setResult(Activity.RESULT_OK, intent);

								// 保存全局变量
								CacheUtils.putString("password", password);
								CacheUtils.putBoolean("checked", true);
								finish();
							} else {
								// A status other than 1 leaves the cached password and flag
								// untouched and keeps the screen open.
								LogUtils.d("登录失败");
							}
						} else {
							LogUtils.d("登录失败");
						}
					}
				});
			}
		}
	}

	/**
	 * Called for touches that no child view consumed. It hides the keyboard for both fields before
	 * default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 关闭键盘
		Comm.closeKeybord(userNumber, UIUtils.getContext());
		Comm.closeKeybord(userPassword, UIUtils.getContext());
		return super.onTouchEvent(event);
	}
}
