/*
 * Collects a complaint text and a mobile number about one store and posts them to the complaint
 * endpoint. The store id arrives as the "id" intent extra in initialize and is kept in store_id
 * for the request. A tap on the submit button runs three checks in order. Only when all pass does
 * it call getUserComplaint, which builds a JSON payload, signs it with its MD5 and sends both as
 * form fields. The screen closes only when the server answers status "1".
 */
package com.dorrivex.baihui.activity.indent;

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
import com.dorrivex.baihui.activity.my.MyFragment;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.utils.Constant;
import com.dorrivex.baihui.utils.MD5Util;
import com.dorrivex.baihui.utils.StrUtil;
import com.dorrivex.baihui.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名    称：投诉商家页面
 * 描    述：投诉商家页面内容
 */
public class ComplaintStoreActivity extends TitleBaseActivity implements
		View.OnClickListener {
	private EditText content_edit;
	private EditText phone_number_edit;
	private Button bt_user_login;
	private HttpUtils httpUtils;
	/**
	 * Overwritten in initialize with the caller's "id" extra, which is null if the caller did not
	 * set it.
	 */
	private String store_id = "";

	@Override
	protected int getContentView() {
		return R.layout.act_indent_complaint;
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTitle("投诉商家");
		content_edit = (EditText) findViewById(R.id.content_edit);
		phone_number_edit = (EditText) findViewById(R.id.phone_number_edit);
		bt_user_login = (Button) findViewById(R.id.bt_user_login);
		httpUtils = new HttpUtils();
		bt_user_login.setOnClickListener(this);

		// 商家的ID
		store_id = getIntent().getStringExtra("id");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_user_login:
			// 内容为空
			if (content_edit.getText().toString().trim().length() == 0) {
				Toast.makeText(getActivity(), "请输入投诉内容", Toast.LENGTH_SHORT)
						.show();

			} else {
				// 电话为空
				if (phone_number_edit.getText().toString().trim().length() == 0) {
					Toast.makeText(getActivity(), "请输入手机号码",
							Toast.LENGTH_SHORT).show();

				} else {
					// 电话格式不对
					if (!StrUtil.checkMobile(phone_number_edit.getText()
							.toString().trim())) {
						Toast.makeText(getActivity(), "请输入正确的手机格式",
								Toast.LENGTH_SHORT).show();
					} else {
						// 发送网络请求
						getUserComplaint(content_edit.getText().toString()
								.trim());
					}
				}

			}

			break;

		default:
			break;
		}
	}

	/**
	 * 网络请求，投诉商家
	 */
	public void getUserComplaint(String content) {

		// sign is the MD5 of the exact string sent as "data", so any field added to json must go
		// in before toString keeps both in step.
		JSONObject json = new JSONObject();
		RequestParams params = new RequestParams();

		try {

			// The user id comes from the shared MyFragment.userInfo, so this screen expects a
			// signed-in user.
			json.put("id", MyFragment.userInfo.id);
			json.put("content", content);
			json.put("shop_id", store_id);
			json.put("phone", phone_number_edit.getText().toString()
					.trim());
			String jsondata = json.toString();
			String sign = MD5Util.ToMD5(jsondata);
			params.addBodyParameter("data", jsondata);
			params.addBodyParameter("sign", sign);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.USERCOMPLAINT, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// A response without "status" falls back to "0" and counts as failure;
							// only "1" closes the screen.
							String status = jsonObject.optString("status", "0");
							if (status != null && status.equals("1")) {
								Toast.makeText(UIUtils.getContext(), "报错成功",
										Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(UIUtils.getContext(), "报错失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// An unparseable response body gets the same failure toast as a status
							// other than "1".
							e.printStackTrace();
							Toast.makeText(UIUtils.getContext(), "报错失败",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a transport failure the library's message is shown as is and the
						// screen stays open.
						Toast.makeText(UIUtils.getContext(), msg,
								Toast.LENGTH_SHORT).show();
					}

				});

	}
}
