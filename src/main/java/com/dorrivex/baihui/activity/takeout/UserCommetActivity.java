/*
 * Lets a user send a text report about a store. initialize reads the store id and title from the
 * launching intent. A button click checks the text, and getUserComplaint posts it together with
 * the logged-in user's id and phone. The request body is a JSON string plus a sign value computed
 * from that string. A response whose status is "1" closes the screen; any other result leaves it
 * open and shows a toast.
 */
package com.dorrivex.baihui.activity.takeout;

import android.content.Intent;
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
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.login.LoginActivity;
import com.dorrivex.baihui.activity.my.MyFragment;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.utils.Constant;
import com.dorrivex.baihui.utils.MD5Util;
import com.dorrivex.baihui.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCommetActivity extends TitleBaseActivity implements
		View.OnClickListener {

	private EditText user_comment_edit;
	private Button bt_user_login;
	private HttpUtils httpUtils;
	/**
	 * Store id taken from the "store_id" intent extra and sent as shop_id. initialize replaces it,
	 * so the empty default only lasts until then.
	 */
	private String store_id = "";
	@Override
	protected int getContentView() {
		return R.layout.act_takeoout_user_complaint;
	}

	@Override
	protected void initialize() {
		super.initialize();
		user_comment_edit = (EditText) findViewById(R.id.user_comment_edit);
		bt_user_login = (Button) findViewById(R.id.bt_user_login);
		httpUtils = new HttpUtils();
		store_id = getIntent().getStringExtra("store_id");
		setTitle("" + getIntent().getStringExtra("title"));
		bt_user_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_user_login:
			// The text is trimmed for both the check and the send, so input made only of spaces
			// counts as empty and gets the toast.
			if (user_comment_edit.getText().toString().trim().length() > 0) {
				getUserComplaint(user_comment_edit.getText().toString().trim());
			} else {
				Toast.makeText(UIUtils.getContext(), "报错的信息不能为空",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * 传递报错的信息
	 * 
	 * @param content
	 */
	public void getUserComplaint(String content) {
		// With no logged-in user this opens the login screen and sends nothing. The typed text
		// stays in the field, so the user can press again after logging in.
		if (MyFragment.userInfo == null) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		JSONObject json = new JSONObject();
		RequestParams params = new RequestParams();
		try {
			json.put("id", MyFragment.userInfo.id);
			json.put("content", content);
			json.put("shop_id", store_id);
			json.put("phone", MyFragment.userInfo.phone);
			String data = json.toString();
			// sign is derived from this exact data string, so data must not be changed after this
			// line.
			String md5 = MD5Util.ToMD5(data);

			params.addBodyParameter("data", data); // 字符串类型
			params.addBodyParameter("sign", md5);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.USERCOMPLAINT, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							JSONObject jsonObj = new JSONObject(response.result);
							// A missing status field reads as "0", and only the exact string "1"
							// counts as success.
							String status = jsonObj.optString("status", "0");
							if (status != null && status.equals("1")) {
								Toast.makeText(UIUtils.getContext(), "报错成功",
										Toast.LENGTH_SHORT).show();
								UserCommetActivity.this.finish();
							} else {
								Toast.makeText(UIUtils.getContext(), "报错失败",
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							// A body that is not JSON is only logged; the user sees no toast.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Shows the message the HTTP library passes with the failure.
						Toast.makeText(UIUtils.getContext(), msg,
								Toast.LENGTH_SHORT).show();
					}
				});
	}


}
