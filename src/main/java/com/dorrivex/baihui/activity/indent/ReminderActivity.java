/*
 * Offers ways to hurry up an order whose "id" and "order_sn" come in the intent. The online option
 * sends both through UrgeOrderSendProtocol, then shows a success toast and closes once any reply
 * arrives. The phone option does nothing. Cancel closes the screen, and so does any touch that
 * reaches the activity itself.
 */
package com.dorrivex.baihui.activity.indent;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.UrgeOrderSendProtocol;
import com.dorrivex.baihui.utils.UIUtils;

import org.json.JSONException;

public class ReminderActivity extends TitleBaseActivity {
	@Override
	protected int getContentView() {
		return R.layout.act_indent_reminder;
	}

	private TextView tv_wangshangcuidan,tv_dianhuacuidan,tv_cancel;
	int id;
	String order_sn;
	@Override
	protected void initialize() {
		super.initialize();
		setTitle("订单状态");
		showImageMenu(R.drawable.iconfont_gengduo,null);
		tv_wangshangcuidan = (TextView) findViewById(R.id.tv_wangshangcuidan);
		tv_dianhuacuidan = (TextView) findViewById(R.id.tv_dianhuacuidan);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);

		Intent intent = getIntent();
		// The id falls back to 0 when the extra is missing; order_sn stays null in that case.
		id = intent.getIntExtra("id", 0);
		order_sn = intent.getStringExtra("order_sn");

		///网上催单
		tv_wangshangcuidan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UrgeOrderSendProtocol protocol = new UrgeOrderSendProtocol(getActivity());

				try {
					protocol.put("id", id);
					protocol.put("order_sn", order_sn);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener() {
					@Override
					public void refreshUI(Object o) {
						// The reply content is not checked, so every response is reported as a
						// success.
						Toast.makeText(UIUtils.getContext(),"催单成功",Toast.LENGTH_SHORT).show();
						finish();

					}
				});
				protocol.load();
		}
		});


									////电话催单

		tv_dianhuacuidan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});


		/////取消
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}




	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by a child view reach here, so tapping the empty area closes the
		// screen.
		finish();
		return super.onTouchEvent(event);
	}
}
