/*
 * Binds one order to a list row with shop logo, order number, total and rating, plus two
 * checkboxes that send a print request for it. Checking cb_call sends status 2 and checking
 * cb_dengjiao sends status 1 through PrintOrderProtocol, with the id and order_sn of the bound
 * order. Each JSON reply becomes a toast. Unpaid orders have both checkboxes disabled and greyed.
 */
package com.dorrivex.baihui.helper;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.dao.OrderInfo;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.PrintOrderProtocol;
import com.dorrivex.baihui.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

// 打印组件
/**
 * 打印订单回复组件是用一条条的订单列表展示的
 * 
 */
public class GreensHolder extends BaseHolder<OrderInfo> {
	private TextView tv_dingdan, tv_money;// 订单，订单价格
	private ImageView iv_icon;// 头像
	private RatingBar rb_grade;// 评星
	private BitmapUtils bitmapUtils;// 设置头像的
	private CheckBox cb_call, cb_dengjiao;// 叫起，等叫
	/**
	 * Must be a BaseActivity, since each request casts it to build PrintOrderProtocol; any other
	 * Activity makes the check handler throw ClassCastException.
	 */
	Activity activity;

	public GreensHolder(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected View initView() {
		bitmapUtils = new BitmapUtils(UIUtils.getContext());
		View view = UIUtils.inflate(R.layout.indent_dingcai_item);
		tv_dingdan = (TextView) view.findViewById(R.id.tv_dingdan);
		iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		tv_money = (TextView) view.findViewById(R.id.tv_money);
		rb_grade = (RatingBar) view.findViewById(R.id.rb_grade);
		cb_call = (CheckBox) view.findViewById(R.id.cb_call);
		cb_dengjiao = (CheckBox) view.findViewById(R.id.cb_dengjiao);
		return view;
	}

	@Override
	protected void refreshUI(final OrderInfo data) {
		bitmapUtils.display(iv_icon, data.shoplogo);
		tv_dingdan.setText("订单: " + data.order_sn);
		tv_money.setText("￥" + data.total);
		rb_grade.setRating((float) data.whole);
		// A pay_status of 0 counts as unpaid; any other value enables both actions.
		if (data.pay_status == 0) {
			cb_call.setEnabled(false);
			cb_call.setBackgroundResource(R.drawable.not_pay_money);// 设置灰色背景
			cb_call.setTextColor(UIUtils.getColor(R.color.white));
			cb_dengjiao.setEnabled(false);
			cb_dengjiao.setBackgroundResource(R.drawable.not_pay_money);// 设置灰色背景
			cb_dengjiao.setTextColor(UIUtils.getColor(R.color.white));
		} else {// 复用的行可能是未支付订单的，恢复可用
			cb_call.setEnabled(true);
			cb_call.setBackgroundResource(R.drawable.indent_action_bg);
			cb_call.setTextColor(UIUtils.getColor(R.color.indent_red));
			cb_dengjiao.setEnabled(true);
			cb_dengjiao.setBackgroundResource(R.drawable.indent_action_bg);
			cb_dengjiao.setTextColor(UIUtils.getColor(R.color.indent_red));
		}
		// The listeners are set again on each bind and capture the final data parameter, so a
		// reused row sends the order it was last bound to.
		cb_call.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only a change to checked sends a request; unchecking does nothing.
				if (isChecked) {
					PrintOrderProtocol protocol = new PrintOrderProtocol(
							(BaseActivity) activity);
					try {
						// A JSONException from put is only printed, and load still runs with
						// whatever fields were set.
						protocol.put("id", data.id);
						protocol.put("order_sn", data.order_sn);
						protocol.put("status", 2);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<String>() {

						@Override
						public void refreshUI(String content) {
							try {
								// The reply is trimmed before parsing, so surrounding whitespace
								// does not break the JSONObject constructor.
								JSONObject json = new JSONObject(content.trim());
								// A missing status defaults to "-1" and falls to the busy toast.
								// "1" shows success, and "0" shows the server's errorMsg, which is
								// empty if absent.
								String status = json.optString("status", "-1");
								String errorMsg = json
										.optString("errorMsg", "");
								if (status != null && status.length() > 0
										&& status.equals("1")) {
									Toast.makeText(UIUtils.getContext(), "叫起成功",
											Toast.LENGTH_SHORT).show();
								} else if (status != null && status.length() > 0
										&& status.equals("0")) {
									Toast.makeText(UIUtils.getContext(),
											errorMsg, Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(UIUtils.getContext(),
											"系统繁忙", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								// A reply that is not valid JSON only prints the stack trace, so
								// the user sees no toast.
								e.printStackTrace();
							}
						}
					});
					protocol.load();
				}
			}
		});
		cb_dengjiao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Same request as cb_call but with status 1 and its own success text.
				if (isChecked) {
					PrintOrderProtocol protocol = new PrintOrderProtocol(
							(BaseActivity) activity);
					try {
						protocol.put("id", data.id);
						protocol.put("order_sn", data.order_sn);
						protocol.put("status", 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<String>() {
						@Override
						public void refreshUI(String content) {
							try {
								JSONObject json = new JSONObject(content.trim());
								String status = json.optString("status", "-1");
								String errorMsg = json
										.optString("errorMsg", "");
								if (status != null && status.length() > 0
										&& status.equals("1")) {
									Toast.makeText(UIUtils.getContext(), "等叫成功",
											Toast.LENGTH_SHORT).show();
								} else if (status != null && status.length() > 0
										&& status.equals("0")) {
									Toast.makeText(UIUtils.getContext(),
											errorMsg, Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(UIUtils.getContext(),
											"系统繁忙", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					protocol.load();
				}
			}
		});
	}
}
