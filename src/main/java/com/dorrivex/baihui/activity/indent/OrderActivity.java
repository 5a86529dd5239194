/*
 * Shows the progress timeline of one order. initialize reads the order's id and order_sn from the
 * launching Intent and sends both through an OrderStatusProtocol. When the protocol calls
 * refreshUI with a non-null list, that list goes to a new BookAdapter on the injected list view.
 * The adapter draws each status entry as one step of a vertical timeline and uses the shared
 * order_sn field as the header of the first row. The title-bar menu icon opens ReminderActivity
 * with the same id and order_sn.
 */
package com.dorrivex.baihui.activity.indent;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dao.OrderStatusInfo;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.OrderStatusProtocol;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.utils.VeDate;
import com.dorrivex.baihui.widget.HabitListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/***
 * 订单的状态界面
 * 
 * @Description: 订单状态
 * @File: OrderActivity.java
 */
public class OrderActivity extends TitleBaseActivity {

	@ViewInject(R.id.lv_listview)
	private HabitListView lv_listview;
	private List<String> list;
	private String[] statusTexts = { "订单提交成功", "商家已接受订单,菜品制作中", "外卖已送出", "客户已经验收" };
	private int id;
	private String order_sn;

	@Override
	protected int getContentView() {
		return R.layout.act_book_order;
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTitle("订单状态");
		// The menu listener is registered before id and order_sn are read from the Intent. It
		// reads these fields only when clicked, so it sees the values assigned later in
		// initialize.
		showImageMenu(R.drawable.iconfont_gengduo, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), ReminderActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("order_sn", order_sn);
				startActivity(intent);
			}
		});
		list = new ArrayList<String>();
		Intent intent = getIntent();
		// Falls back to 0 when the launching Intent has no "id" extra; order_sn stays null in the
		// same case.
		id = intent.getIntExtra("id", 0);
		order_sn = intent.getStringExtra("order_sn");
		OrderStatusProtocol orderStatusProtocol = new OrderStatusProtocol(this);
		// Parameters are put before the listener is set and load is called. A JSONException while
		// putting is only printed, and the request is still sent.
		try {
			orderStatusProtocol.put("id", id);
			orderStatusProtocol.put("order_sn", order_sn);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		orderStatusProtocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<List<OrderStatusInfo>>() {

			@Override
			public void refreshUI(List<OrderStatusInfo> orderStatuslist) {
				// A null result leaves the list without an adapter. lv_listview is checked too, so
				// the callback does nothing if the view was not bound.
				if (orderStatuslist != null) {
					if (lv_listview != null) {
						lv_listview.setAdapter(new BookAdapter(orderStatuslist));
					}
				}
			}

		});
		orderStatusProtocol.load();

	}

	/**
	 * Adapter over the fetched status entries; their order in the list is the top-to-bottom order
	 * of the timeline.
	 */
	class BookAdapter extends BaseAdapter {
		private List<OrderStatusInfo> orderStatusInfo;

		public BookAdapter(List<OrderStatusInfo> orderStatusInfo) {
			super();
			this.orderStatusInfo = orderStatusInfo;
		}

		@Override
		public int getCount() {
			return orderStatusInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return orderStatusInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused, so no
			// visibility set on an earlier row carries over.
			convertView = UIUtils.inflate(R.layout.book_order_item);
			TextView tv_book_number = (TextView) convertView.findViewById(R.id.tv_book_number);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			TextView tv_name_state = (TextView) convertView.findViewById(R.id.tv_name_state);
			ImageView up_line_img = (ImageView) convertView.findViewById(R.id.up_line_img);
			ImageView down_line_img = (ImageView) convertView.findViewById(R.id.down_line_img);
			TextView order_tip_text = (TextView) convertView.findViewById(R.id.order_tip_text);
			TextView tv_name2_state = (TextView) convertView.findViewById(R.id.tv_name2_state);
			// Rows are styled by position. The first row carries the order number, tip text and
			// tv_name_state, with no line above. The last row has no line below and puts its text
			// in tv_name2_state. Rows in between show both lines. For size 3, position 0 takes the
			// first branch, 2 the last-row branch and 1 the middle branch. With a single entry,
			// both connector lines are hidden.
			if (orderStatusInfo != null && orderStatusInfo.size() > 0) {
				if (orderStatusInfo.size() == 1) {
					if (position == 0) {
						up_line_img.setVisibility(View.GONE);
						down_line_img.setVisibility(View.GONE);
						order_tip_text.setVisibility(View.VISIBLE);
						tv_name2_state.setVisibility(View.GONE);
						tv_book_number.setText("单号:" + order_sn);
						tv_book_number.setVisibility(View.VISIBLE);
						tv_name_state.setVisibility(View.VISIBLE);
						tv_time.setText(VeDate.getStringDate2(orderStatusInfo.get(position).time));
						tv_name_state.setText(orderStatusInfo.get(position).project);
					}

				} else {
					if (position == 0) {
						up_line_img.setVisibility(View.GONE);
						down_line_img.setVisibility(View.VISIBLE);
						tv_book_number.setVisibility(View.VISIBLE);
						tv_book_number.setText("单号:" + order_sn);
						order_tip_text.setVisibility(View.VISIBLE);
						tv_name2_state.setVisibility(View.GONE);
						tv_name_state.setVisibility(View.VISIBLE);
						tv_time.setText(VeDate.getStringDate2(orderStatusInfo.get(position).time));
						tv_name_state.setText(orderStatusInfo.get(position).project);
					} else if (position == orderStatusInfo.size() - 1) {
						up_line_img.setVisibility(View.VISIBLE);
						down_line_img.setVisibility(View.GONE);
						order_tip_text.setVisibility(View.GONE);
						tv_name2_state.setVisibility(View.VISIBLE);
						tv_name_state.setVisibility(View.GONE);
						tv_book_number.setVisibility(View.GONE);
						tv_time.setText(VeDate.getStringDate2(orderStatusInfo.get(position).time));
						tv_name2_state.setText(orderStatusInfo.get(position).project);
					} else {
						up_line_img.setVisibility(View.VISIBLE);
						down_line_img.setVisibility(View.VISIBLE);
						order_tip_text.setVisibility(View.GONE);
						tv_name2_state.setVisibility(View.VISIBLE);
						tv_name_state.setVisibility(View.GONE);
						tv_book_number.setVisibility(View.GONE);
						tv_time.setText(VeDate.getStringDate2(orderStatusInfo.get(position).time));
						tv_name2_state.setText(orderStatusInfo.get(position).project);
					}
				}

			}
			return convertView;
		}

	}

}
