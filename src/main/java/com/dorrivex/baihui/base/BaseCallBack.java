/*
 * Network callback that can show a loading dialog when it is constructed and dismisses it when a
 * response arrives. It parses the body as JSON; a status of 0 turns errorCode into a Chinese
 * message shown as an error toast, and any other status passes the object to the subclass's
 * onSuccess(JSONObject). A body that cannot be parsed goes to onError, which shows a generic
 * request-error toast. The public fields status, errorMsg and errorCode are overwritten on every
 * response.
 */
package com.dorrivex.baihui.base;

import com.android.http.RequestManager;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.dialog.LoadDialog;
import com.dorrivex.baihui.dialog.ToastDialog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求回调基类
 */
public abstract class BaseCallBack implements RequestManager.RequestListener {
	/**
	 * Read with optInt, so a response without a "status" key yields 0 and is treated as a failure.
	 */
	public int status;
	public String errorMsg;
	public String errorCode;

	/**
	 * Null when the callback is constructed with isShowLoadDialog false, which is why every
	 * dismiss checks it first.
	 */
	private LoadDialog dialog;
	private BaseActivity activity;

	/**
	 * The loading dialog is shown by default.
	 */
	public BaseCallBack(BaseActivity activity) {
		this(activity, true);
	}

	public BaseCallBack(BaseActivity activity, boolean isShowLoadDialog) {
		this.activity = activity;
		if (isShowLoadDialog) {
			dialog = LoadDialog.show(activity);
		}
	}

	@Override
	public void onRequest() {
		System.out.println("BaseCallBack.onRequest");
	}

	@Override
	public void onSuccess(String result, Map<String, String> header, String url, int actionId) {
		// The dialog is dismissed only if it is not cancelable and the activity is not finishing.
		if (dialog != null && !dialog.isCancelable() && !activity.isFinishing()) {
			dialog.dismiss();
		}

		try {
			JSONObject jsonObject = new JSONObject(result);

			status = jsonObject.optInt("status");
			errorMsg = jsonObject.optString("errorMsg");
			// optString returns an empty string for a missing key, so errorCode is never null and
			// the equals calls below cannot throw.
			errorCode = jsonObject.optString("errorCode");

			// status 为 0 表示请求失败，将错误码转换为提示文字
			if (status == 0) {

				// Codes are compared in order and the first equal branch wins. For example,
				// "40010" becomes the wrong-password text, while an unlisted code, including an
				// empty one, falls through to the "system busy" text.
				if (errorCode.equals("40001")) {
					errorCode = "数字签名错误";
				} else if (errorCode.equals("40002")) {
					errorCode = "不允许为空的字符串为空";
				} else if (errorCode.equals("40003")) {
					errorCode = "不合法的手机号码";
				} else if (errorCode.equals("40004")) {
					errorCode = "已存在手机号";
				} else if (errorCode.equals("40005")) {
					errorCode = "密码长度不符合（6-16）";
				} else if (errorCode.equals("40006")) {
					errorCode = "验证码不存在";
				} else if (errorCode.equals("40007")) {
					errorCode = "验证码失效（过期）";
				} else if (errorCode.equals("40008")) {
					errorCode = "错误的验证码";
				} else if (errorCode.equals("40009")) {
					errorCode = "";
				} else if (errorCode.equals("40010")) {
					errorCode = "错误的密码";
				} else if (errorCode.equals("40011")) {
					errorCode = "不存在的手机号码";
				} else if (errorCode.equals("40012")) {
					errorCode = "不存在的用户ID";
				} else if (errorCode.equals("40013")) {
					errorCode = "错误的图片格式（允许jpg  ,jpeg,  gif,  png）";
				} else if (errorCode.equals("40014")) {
					errorCode = "错误的旧密码";
				} else if (errorCode.equals("40015")) {
					errorCode = "用户ID为空";
				} else if (errorCode.equals("40016")) {
					errorCode = "配送地址为空";
				} else if (errorCode.equals("40017")) {
					errorCode = "刚刚获取过验证码,稍后才能获取";
				} else if (errorCode.equals("40018")) {
					errorCode = "已存在地址";
				} else if (errorCode.equals("40019")) {
					errorCode = "地址ID为空";
				} else if (errorCode.equals("40020")) {
					errorCode = "手机号码为空";
				} else if (errorCode.equals("40021")) {
					errorCode = "不存在的地址";
				} else if (errorCode.equals("40030")) {
					errorCode = "提现金额大于余额";
				} else if (errorCode.equals("40031")) {
					errorCode = "必须6位数字密码";
				} else if (errorCode.equals("40032")) {
					errorCode = "银行卡号不能为空";
				} else if (errorCode.equals("40033")) {
					errorCode = "持卡人身份证不能为空";
				} else if (errorCode.equals("40034")) {
					errorCode = "验证码为空";
				} else if (errorCode.equals("40035")) {
					errorCode = "错误的支付密码";
				} else if (errorCode.equals("40040")) {
					errorCode = "不存在的店铺";
				} else if (errorCode.equals("40050")) {
					errorCode = "不可删除的订单";
				} else if (errorCode.equals("41000")) {
					errorCode = "不存在的商家";
				} else if (errorCode.equals("42000")) {
					errorCode = "抢单数超过了5";
				} else if (errorCode.equals("43001")) {
					errorCode = "余额不足";
				} else if (errorCode.equals("40036")) {
					errorCode = "支付密码未空";
				} else if (errorCode.equals("43002")) {
					errorCode = "订单已支付成功";
				} else if (errorCode.equals("42007")) {
					errorCode = "你已经执行过‘叫起’打印了  ，不可继续执行打印操作了";
				} else if (errorCode.equals("42005")) {
					errorCode = "你已经执行过‘等叫’打印操作了，如果你没有‘叫起’可以执行叫起打印操作";
				} else if (errorCode.equals("40136")) {
					errorCode = "你已经设置了密码";
				} else if (errorCode.equals("40137")) {
					errorCode = "你还没有设置支付密码";
				} else if (errorCode.equals("40037")) {
					errorCode = "该银行卡已绑定";
				} else if (errorCode.equals("44001")) {
					errorCode = "未知卡号";
				} else if (errorCode.equals("42004")) {
					errorCode = "已经执行过等叫和叫起";
				} else if (errorCode.equals("40017")) {
					errorCode = "验证码已存在且未过期，不可重复获取";
				} else if (errorCode.equals("51001")) {
					errorCode = "库存不足";
				} else {
					errorCode = "系统繁忙";
				}
				// At this point errorCode holds the display text, not the server code, and the
				// toast uses that text rather than errorMsg. Subclasses that read errorCode after
				// a failure therefore see the translated message.
				ToastDialog.showError(getActivity(), errorCode);
			} else {
				// The subclass hook runs only when status is non-zero.
				onSuccess(jsonObject);
			}
		} catch (JSONException e) {
			// A body that is not a JSON object takes the same path as a network failure, including
			// the generic error toast.
			onError(result, url, actionId);
		}
	}

	public BaseActivity getActivity() {
		return activity;
	}

	public abstract void onSuccess(JSONObject jsonObject);

	@Override
	public void onError(String result, String url, int actionId) {
		// The same non-cancelable rule as in onSuccess decides whether the dialog is dismissed.
		if (dialog != null && !dialog.isCancelable()) {
			dialog.dismiss();
		}

		ToastDialog.showError(activity, R.string.toast_request_error, null);
	}

}
