/*
 * Row view for a takeout order. initView inflates the layout, finds the views and makes this
 * holder their click listener. refreshUI fills them from an OrderInfo and decides the status text
 * and which action buttons show. Clicks go to the OnClickListener, except details, which goes to
 * OnDetailsListener with the current order's id and order_sn. Both listeners are set from outside
 * and must be in place before a matching view is clicked.
 */
package com.dorrivex.baihui.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.dao.OrderInfo;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.utils.VeDate;

/**
 * 外卖订单的一行：订单状态、取消、删除、评价、详情
 */
public class TakeOutOrderHolder extends BaseHolder<OrderInfo> implements View.OnClickListener {
	// set in initView, which runs before field initialisers: none of these may have one
	private BitmapUtils bitmapUtils;
	private ImageView iv_icon;
	private TextView tv_name, tv_time, tv_total, tv_state;
	private TextView tv_find_status, tv_cancel, tv_delete, tv_evaluate, tv_details;
	private OnClickListener onClickListener;
	private OnDetailsListener onDetailsListener;

	@Override
	protected View initView() {
		bitmapUtils = new BitmapUtils(UIUtils.getContext());
		View view = UIUtils.inflate(R.layout.indent_waimai_item);
		iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_total = (TextView) view.findViewById(R.id.tv_total);
		tv_state = (TextView) view.findViewById(R.id.tv_state);
		tv_find_status = (TextView) view.findViewById(R.id.tv_find_status);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_delete = (TextView) view.findViewById(R.id.tv_delete);
		tv_evaluate = (TextView) view.findViewById(R.id.tv_evaluate);
		tv_details = (TextView) view.findViewById(R.id.tv_details);
		tv_find_status.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		tv_evaluate.setOnClickListener(this);
		tv_details.setOnClickListener(this);
		return view;
	}

	@Override
	protected void refreshUI(OrderInfo data) {
		bitmapUtils.display(iv_icon, data.shoplogo);
		tv_name.setText(data.shopname);
		tv_time.setText(VeDate.getStringDate6(data.time));
		tv_total.setText("￥" + data.total);
		// over marks a final order, one that is either cancelled or finished.
		boolean over = data.cancle_status == 1 || data.finish_status == 1;
		// Checks run in priority order and the first true flag wins. An order that is both
		// cancelled and finished reads 已取消, and an unpaid order whose payfunction is 1 skips 待支付
		// and falls through to the delivery checks.
		if (data.cancle_status == 1) {
			tv_state.setText("已取消");
		} else if (data.finish_status == 1) {
			tv_state.setText("已完成");
		} else if (data.pay_status == 0 && data.payfunction != 1) {
			tv_state.setText("待支付");
		} else if (data.send_status == 1) {
			tv_state.setText("配送中");
		} else if (data.accept_status == 1) {
			tv_state.setText("商家已接单");
		} else {
			tv_state.setText("等待商家接单");
		}
		// 商家接单前可以取消，完成后可以评价一次
		tv_cancel.setVisibility(!over && data.accept_status != 1 ? View.VISIBLE : View.GONE);
		// Visibility is set on every bind, so a recycled row never keeps the previous order's
		// buttons.
		tv_evaluate.setVisibility(data.finish_status == 1 && data.eva_status == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_find_status:
			onClickListener.onFindStatusClick(v);
			break;
		case R.id.tv_cancel:
			onClickListener.onCancelClick(v);
			break;
		case R.id.tv_delete:
			onClickListener.onDeleteClick(v);
			break;
		case R.id.tv_evaluate:
			onClickListener.onEvaluateClick(v);
			break;
		case R.id.tv_details:
			// Reads mData from the base holder, so the id and order_sn belong to the order this
			// row currently shows.
			onDetailsListener.details(mData.id, mData.order_sn);
			break;
		default:
			break;
		}
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public void setOnDetailsListener(OnDetailsListener onDetailsListener) {
		this.onDetailsListener = onDetailsListener;
	}

	/**
	 * Callback for the four action buttons, and each method receives the clicked view.
	 */
	public interface OnClickListener {
		void onFindStatusClick(View v);

		void onDeleteClick(View v);

		void onCancelClick(View v);

		void onEvaluateClick(View v);
	}

	/**
	 * Callback for the details button, given the order's id and order_sn.
	 */
	public interface OnDetailsListener {
		void details(int id, String order_sn);
	}
}
