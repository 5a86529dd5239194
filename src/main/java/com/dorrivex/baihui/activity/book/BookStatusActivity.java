/*
 * Shows one table-booking order fetched by BookOrderDetailsProtocol and picks its status view from
 * cancle_status, the server's pay_status and accept_status. The single bottom button then either
 * pays the deposit or moves on to ordering dishes. The four payment checkboxes behave like radio
 * buttons and set the local pay_status code, which getAppPay posts with the order number; the
 * reply is routed by that code to yinLianPayLimit, a PayTask run on a worker thread,
 * weiXinPayLimit, or an in-page password payment. Payment results that arrive through the
 * "weixin_success" broadcast, onActivityResult, mHandler or the code-5 reply call protocol.load()
 * again, so refreshUI redraws the order.
 */
package com.dorrivex.baihui.activity.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.indent.PublicCommendActivity;
import com.dorrivex.baihui.activity.takeout.RoutePlanDemo;
import com.dorrivex.baihui.activity.takeout.WeiXinPayLimit;
import com.dorrivex.baihui.activity.takeout.YinLianPayLimit;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dao.BookOrderDetailsInfo;
import com.dorrivex.baihui.dialog.PayDialog;
import com.dorrivex.baihui.pay.PayResult;
import com.dorrivex.baihui.pay.PayUtil;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.BookOrderDetailsProtocol;
import com.dorrivex.baihui.utils.Constant;
import com.dorrivex.baihui.utils.MD5Util;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.utils.VeDate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预订 详情
 * 
 */
public class BookStatusActivity extends TitleBaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Read from the "id" extra (0 when absent); it is sent with order_sn to load the details and
	 * is passed on to BookSaveActivity.
	 */
	private int id; //
	private String order_sn = "";
	private String shop_id = "";
	/**
	 * Code of the checked payment method, set only by switchPay (3, 4, 5 or 2); this is not
	 * info.pay_status from the server. It starts at 2, so getAppPay takes the yinLianPayLimit
	 * branch if no box was ever touched.
	 */
	private int pay_status = 2;
	/**
	 * Decides what the bottom button does when it is clicked: "pay" for an unpaid order, "order"
	 * for an accepted one. refreshUI sets it, and the click listener reads it only at click time.
	 */
	private String flag = "order";
	private boolean is_order_and_pay_success = true;
	private String paypassword="";//支付密码
	private YinLianPayLimit yinLianPayLimit; // 银联支付
	private WeiXinPayLimit weiXinPayLimit; // 微信支付
	@ViewInject(R.id.iv_chenggong)
	private ImageView iv_chenggong;
	@ViewInject(R.id.tv_yuyue_status)
	private TextView tv_yuyue_status;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_dingjin)
	private TextView tv_dingjin;
	@ViewInject(R.id.bt_yuye_diancai)
	private Button bt_yuye_diancai;
	@ViewInject(R.id.tv_weizhi)
	private TextView tv_weizhi;
	@ViewInject(R.id.tv_lianxiren)
	private TextView tv_lianxiren;
	@ViewInject(R.id.tv_jiucanren)
	private TextView tv_jiucanren;
	@ViewInject(R.id.tv_beizhu)
	private TextView tv_beizhu;
	@ViewInject(R.id.tv_pay_fangshi)
	private TextView tv_pay_fangshi;
	@ViewInject(R.id.warm_fails_ll)
	private LinearLayout warm_fails_ll;
	@ViewInject(R.id.warm_success_ll)
	private LinearLayout warm_success_ll;

	@ViewInject(R.id.one_text)
	private TextView one_text;
	@ViewInject(R.id.two_text)
	private TextView two_text;
	@ViewInject(R.id.three_text)
	private TextView three_text;
	@ViewInject(R.id.location_img)
	private ImageView location_img;
	@ViewInject(R.id.cb_weixi_pay)
	private CheckBox cb_weixi_pay;
	@ViewInject(R.id.cb_yue_pay)
	private CheckBox cb_yue_pay;
	@ViewInject(R.id.cb_yinlian_pay)
	private CheckBox cb_yinlian_pay;
	@ViewInject(R.id.cb_zhifubao_pay)
	private CheckBox cb_zhifubao_pay;
	@ViewInject(R.id.pay_way_ll)
	private LinearLayout pay_way_ll;
	/**
	 * Stays null until the first refreshUI; the comment and location click handlers return early
	 * while it is null.
	 */
	private BookOrderDetailsInfo info;
	private PayUtil payUtil;
	private HttpUtils httpUtils;

	private BookOrderDetailsProtocol protocol;

	// 实例化广播
	public mBroadcastReceiver broadcase;
	/**
	 * Matches only "weixin_success", which is added in initialize before onResume registers the
	 * receiver.
	 */
	public IntentFilter filter = new IntentFilter();

	@Override
	protected int getContentView() {
		return R.layout.act_indent_detail;
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTitle("订单详情");

		yinLianPayLimit = new YinLianPayLimit(getActivity());
		weiXinPayLimit = new WeiXinPayLimit(getActivity());
		broadcase = new mBroadcastReceiver();

		filter.addAction("weixin_success");

		// All four boxes share this listener, and switchPay clears the others so at most one stays
		// checked.
		cb_zhifubao_pay.setOnCheckedChangeListener(this);
		cb_weixi_pay.setOnCheckedChangeListener(this);
		cb_yue_pay.setOnCheckedChangeListener(this);
		cb_yinlian_pay.setOnCheckedChangeListener(this);
		payUtil = new PayUtil();
		httpUtils = new HttpUtils();

		Intent intent = getIntent();
		id = intent.getIntExtra("id", 0);
		// getStringExtra gives null when the extra is missing, which replaces the "" default.
		order_sn = intent.getStringExtra("order_sn");

		showTextMenu("发表评论", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (info == null) {// 订单详情未加载
					return;
				}
				Intent intent = new Intent(BookStatusActivity.this,
						PublicCommendActivity.class);
				intent.putExtra("order_sn", order_sn);
				Log.e("test", "====BookStatusActivity====" + order_sn);
				intent.putExtra("shop_id", info.shop_id);
				startActivity(intent);
			}
		});

		protocol = new BookOrderDetailsProtocol(getActivity());

		try {
			protocol.put("id", id);
			protocol.put("order_sn", order_sn);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs after every load, including the reloads that follow a payment, so the whole status
		// view is rebuilt each time.
		protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<BookOrderDetailsInfo>() {
			@Override
			public void refreshUI(BookOrderDetailsInfo info) {
				BookStatusActivity.this.info = info;
				if (info != null) {
					tv_name.setText(info.shopname);
					tv_address.setText(info.shop_address);
					tv_dingjin.setText("￥"+info.payment);
					if (info.type == 1) { //type 1大厅，其他为包房
						tv_weizhi.setText(VeDate.getStringDate6(info.time) + "▏大厅"
								+ " " + info.place+ " "
								+  info.sea_num);
					} else {
						tv_weizhi.setText(VeDate.getStringDate6(info.time) + "▏包房"
								+ " " + info.place+ " "
								+ info.sea_num);
					}
					
					tv_lianxiren.setText("联系人"+"     "+info.linkman + "      "
							+ info.linkphone);
					tv_jiucanren.setText("就餐人     " + info.useman + "      "
							+ info.usephone);
					tv_beizhu.setText("备注     " + info.remark);
					tv_pay_fangshi.setText(info.pay);
					// cancle_status 1 takes priority over every pay and accept state: failure
					// icon, failure notes, disabled button.
					if (info.cancle_status == 1) {
						iv_chenggong
								.setBackgroundResource(R.drawable.iconfont_shibai);
						tv_yuyue_status.setText("预约失败");
						warm_fails_ll.setVisibility(View.VISIBLE);
						warm_success_ll.setVisibility(View.GONE);
						bt_yuye_diancai.setSelected(false);
						bt_yuye_diancai.setEnabled(false);
					} else {
						warm_fails_ll.setVisibility(View.GONE);
						warm_success_ll.setVisibility(View.VISIBLE);
						// Server pay_status 0 means unpaid: the payment chooser is shown and the
						// button switches to paying the deposit.
						if (info.pay_status == 0) {// 去付款

							iv_chenggong.setBackgroundResource(R.drawable.phone);
							tv_yuyue_status.setText("未付款");
							bt_yuye_diancai.setSelected(true);
							bt_yuye_diancai.setEnabled(true);

							pay_way_ll.setVisibility(View.VISIBLE);
							flag = "pay";
							bt_yuye_diancai.setText("提交预定");
							one_text.setText("1.成功生成订单，请在30分钟内支付定金，未支付将会自动取消您饿订座信息。");
							two_text.setText("2.支付定金后无法撤销订座与退款");
							three_text.setVisibility(View.GONE);
							// The listener is attached only here and in the accepted branch below;
							// other states just disable the button.
							getOrderOrPay();

						} else if (info.pay_status == 1) {
							// Server pay_status 1 means paid. accept_status then selects pending
							// (0), accepted (1) or failed (any other value).
							pay_way_ll.setVisibility(View.GONE);
							if (info.accept_status == 0) { // 预订中
								iv_chenggong.setBackgroundResource(R.drawable.oeder_doing);
								tv_yuyue_status.setText("预订中");
								bt_yuye_diancai.setSelected(false);
								bt_yuye_diancai.setEnabled(false);
							} else if (info.accept_status == 1) { // 预定成功
								iv_chenggong
										.setBackgroundResource(R.drawable.iconfont_chenggong);
								tv_yuyue_status.setText("预约成功");

								// order_status 0 hides the button completely; any other value
								// turns it into the "order dishes" button.
								if (info.order_status == 0) {
									bt_yuye_diancai.setVisibility(View.GONE);
								} else {
									bt_yuye_diancai.setSelected(true);
									bt_yuye_diancai.setEnabled(true);
									bt_yuye_diancai.setVisibility(View.VISIBLE);
									flag = "order";
									bt_yuye_diancai.setText("预订点菜");
									getOrderOrPay();
								}
							} else { // 预定失败
								iv_chenggong
										.setBackgroundResource(R.drawable.iconfont_shibai);
								tv_yuyue_status.setText("预约失败");
								bt_yuye_diancai.setSelected(false);
								bt_yuye_diancai.setEnabled(false);
							}

						}

					}

				}
			}
		});
		// The answer reaches refreshUI above; nothing on the page is filled until then.
		protocol.load();

		location_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (info == null) {// 订单详情未加载
					return;
				}
				Intent intent = new Intent(BookStatusActivity.this,
						RoutePlanDemo.class);
				intent.putExtra("latitude2", info.latitude);
				intent.putExtra("longitude2", info.longitude);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering in onResume means the receiver is listening whenever the page comes back to
		// the foreground, for example after leaving to pay.
		registerReceiver(broadcase, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (broadcase != null) {// 动态的注销广播
			unregisterReceiver(broadcase);
		}
	}

	/** 广播接收者 */
	public class mBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloading lets refreshUI move the page from unpaid to paid once the broadcast
			// arrives.
			if (intent.getAction().equals("weixin_success")) {
				protocol.load();
			}
		}
	}

	/**
	 * 设置按钮点击：预订点菜或支付
	 */
	public void getOrderOrPay() {
		// Each call replaces the previous listener on the same button.
		bt_yuye_diancai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens BookSaveActivity with the server's pay_status, not the chosen method, and
				// closes this page.
				if (flag.equals("order")) {

					Intent intent = new Intent(getActivity(),
							BookSaveActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("shop_id", info.shop_id);
					intent.putExtra("order_sn", info.order_sn);
					intent.putExtra("pay_status",  info.pay_status);
					Log.e("test", "=======tiaodao--BookSaveACtivity===="+info.pay_status);
					startActivity(intent);
					finish();
				} else if (flag.equals("pay")) {
					// Only code 5 asks PayDialog for text, which is sent as paypassword. Other
					// codes pass "", so getAppPay adds no paypassword key.
					if(pay_status== 5){
						PayDialog.show(getActivity(), info.payment+"",new PayDialog.OnClickListener() {
							@Override
							public void onClick(View view, String text) {
								getAppPay(order_sn,text);
							}
						});
					}else {
						getAppPay(order_sn,"");
					}
				}
			}
		});
	}

	/**
	 * 获取订单的支付
	 * 
	 * @param order_sn
	 * @param paypassword
	 */
	public void getAppPay(String order_sn,String paypassword) {
		JSONObject object = new JSONObject();
		RequestParams params = new RequestParams();
		try {
			// The server key "id" carries the order number, and "code" carries the chosen method,
			// for example {"id":"…","code":"3"}.
			object.put("id", order_sn);
			if(paypassword != null && paypassword.length() > 0) {
				object.put("paypassword", paypassword);
			}
			object.put("code", pay_status + "");
			String data = object.toString();
			// The signature covers the exact data string that is posted, so data must not be
			// rebuilt or reformatted after signing.
			String sign = MD5Util.ToMD5(data);
			params.addBodyParameter("data", data);
			params.addBodyParameter("sign", sign);
			Log.e("test", "====id===" + order_sn + "===code==" + pay_status);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.FRONTCONSUMER, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						try {
							// Drops any text before the first "{", so a reply like
							// abc{"status":"1"} is parsed as {"status":"1"}.
							String result = responseInfo.result.substring(
									responseInfo.result.indexOf("{"),
									responseInfo.result.length());
							JSONObject object = new JSONObject(result);
							// A missing status defaults to "0", so every branch below treats it as
							// failure.
							String status = object.optString("status", "0");
							String errorCode = object.optString("errorCode", "0");
							
							// The field is read when the reply arrives, not when the request was
							// sent.
							if (pay_status == 2) {// 银联支付
								if (status != null && status.equals("1")) {
									String tn =	 object.optString("data", "");
									// The server's "data" string is handed to the payment plugin
									// together with the mode string "00".
									yinLianPayLimit.doStartUnionPayPlugin(getActivity(), tn , "00");
								} else {
									Toast.makeText(UIUtils.getContext(), "银联支付失败",Toast.LENGTH_SHORT).show();
								}
							} else if (pay_status == 3) {// 支付宝
								if (status != null && status.equals("1")) {
									JSONObject data = object.optJSONObject("data");
									String resutlurl = data.optString("return_url", "");
									String desc = data.optString("desc","");
									String amount = data.optString("amount","");
									// The return_url has to be set on payUtil before paying()
									// builds the order string that payStaue passes to PayTask.
									payUtil.setResultUrl(resutlurl);// 传入如果结果页的地址
									String payInfo = payUtil.paying(desc, desc,
											amount, order_sn);
									payStaue(payInfo);
								} else {
									Toast.makeText(UIUtils.getContext(),"支付宝支付失败", Toast.LENGTH_SHORT).show();
								}
							} else if (pay_status == 4) {// 微信

								if (status != null && status.equals("1")) {
									String tn =object.optJSONObject("data").optString("prepay_id", "");
									// The prepay id is handed to weiXinPayLimit; no result is
									// handled here, and the page reloads later through the
									// "weixin_success" broadcast.
									weiXinPayLimit.setPrepayId(tn);
								} else {
									Toast.makeText(UIUtils.getContext(), "微信支付失败",Toast.LENGTH_SHORT).show();
								}
							}else if(pay_status == 5){
								// Code 5 is settled by this reply alone: status "1" reloads the
								// order. Status "0" shows a password message for errorCode "40035"
								// and a busy message for anything else.
								if (status != null && status.equals("1")) {
									is_order_and_pay_success = true;
									Toast.makeText(UIUtils.getContext(),"支付成功", Toast.LENGTH_SHORT).show();
									protocol.load();
								}else if (status != null && status.equals("0")) {
									is_order_and_pay_success = false;
									if(errorCode != null && errorCode.equals("40035")){
										Toast.makeText(UIUtils.getContext(),"支付密码错误", Toast.LENGTH_SHORT).show();
									}else {
										Toast.makeText(UIUtils.getContext(),"系统繁忙", Toast.LENGTH_SHORT).show();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	// /////////////////////////////////// 支付 //////////////////////////////////////

	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Built while the activity is constructed, so it handles messages on the main thread;
	 * payStaue's worker thread posts the PayTask result here so the Toasts and the reload run
	 * there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				payResult.getResult();// 同步返回需要验证的信息
				// Only "9000" reloads the order. "8000" only shows a message and leaves the order
				// state unchanged.
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					is_order_and_pay_success = true;
					protocol.load();
					Toast.makeText(getApplication(), "支付成功", Toast.LENGTH_SHORT).show();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(getApplication(), "支付结果确认中",Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						is_order_and_pay_success = false;
						Toast.makeText(getApplication(), "支付失败",Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * 支付宝支付
	 * 
	 */
	private void payStaue(final String payInfo) {
		// PayTask.pay waits for the payment to finish, so it runs on a new thread and returns its
		// result through mHandler with what = SDK_PAY_FLAG.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(BookStatusActivity.this.getActivity());
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	// /////////////////////////////////////// UI//////////////////////////////

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switchPay((CheckBox) buttonView, isChecked);
	}

	public void switchPay(CheckBox buttonView, boolean isChecked) {
		// Clearing the boxes can re-enter this method through the shared listener, but pay_status
		// is set by the switch below, which runs after the clearing. Example: tapping the already
		// checked box unchecks it, and pay_status keeps that box's code.
		cb_zhifubao_pay.setChecked(false);
		cb_weixi_pay.setChecked(false);
		cb_yue_pay.setChecked(false);
		cb_yinlian_pay.setChecked(false);

		switch (buttonView.getId()) {
		case R.id.cb_zhifubao_pay:
			pay_status = 3;
			break;
		case R.id.cb_weixi_pay:
			pay_status = 4;
			break;
		case R.id.cb_yue_pay:
			pay_status = 5;
			break;
		case R.id.cb_yinlian_pay:
			pay_status = 2;
			break;

		default:
			break;
		}

		// Restores the tapped box to the state the user gave it, because the clearing above also
		// unchecked it.
		buttonView.setChecked(isChecked);
	}

	// //////////////////////////////////银联
	// ////////////////////////////////////////////

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result, such as returning without any payment result, ends here with no message.
		if (data == null) {
			return;
		}
		String msg = "";
		// Only "success" reloads the order. Any other string leaves msg empty, and the Toast below
		// still shows with no text.
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			msg = "支付成功！";
			protocol.load();
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
			is_order_and_pay_success = false;
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
			is_order_and_pay_success = false;
		}

		Toast.makeText(UIUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
