/*
 * Lists the user's transaction history in three tabs: payments, recharges and withdrawals. Each
 * tab sends its type code and the user id through DealRecordProtocol, and the response replaces
 * the list's adapter. Payments use DetailAdapter; the other two use Detail4Adapter, which labels
 * its rows by the type it was given. Nothing is requested when MyFragment.userInfo is null.
 */
package com.dorrivex.baihui.activity.my;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.adapter.BaseListAdapter;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dao.DealInfo;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.DealRecordProtocol;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.utils.VeDate;
import com.dorrivex.baihui.widget.HabitListView;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;

/**
 * 收支明细
 * 
 */
public class DetailActivity extends TitleBaseActivity {

	@ViewInject(R.id.hb_listview)
	private HabitListView hb_listview;
	@ViewInject(R.id.rb_group)
	private RadioGroup rb_group;
	/**
	 * One formatter per activity, used from getView on the UI thread.
	 */
	private SimpleDateFormat datetimeFormat;

	public DetailActivity() {
		datetimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Type codes sent to the server as the "type" value; the tab listener picks one of them.
	 */
	private static final int PAY = 3;
	private static final int CHONGZHI = 4;
	private static final int GETMONEY = 1;

	@Override
	protected int getContentView() {
		return R.layout.act_my_money_bao_detail;
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTitle("收支明细");
		// Payments load first, and the tab is checked before the listener is attached, so this
		// check does not fire a second request.
		dealRecordProtocol(PAY);
		rb_group.check(R.id.rb_pay_record);
		rb_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_pay_record:
					dealRecordProtocol(PAY);
					break;
				case R.id.rb_recharge_record:
					dealRecordProtocol(CHONGZHI);
					break;
				case R.id.rb_extract_record:
					dealRecordProtocol(GETMONEY);
					break;
				}
			}
		});
	}

	/**
	 * 交易记录
	 * 
	 * @param type
	 */
	public void dealRecordProtocol(final int type) {
		if (MyFragment.userInfo != null) {
			DealRecordProtocol protocol = new DealRecordProtocol(getActivity());
			try {
				protocol.put("id", MyFragment.userInfo.id);
				// Sent as a string, so CHONGZHI goes as "4".
				protocol.put("type", "" + type);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<List<DealInfo>>() {

				@Override
				public void refreshUI(List<DealInfo> obj) {
					if (type == PAY) {
						if (obj != null) {
							hb_listview.setAdapter(new DetailAdapter(obj));
						}
					} else if (type == CHONGZHI) {
						if (obj != null) {
							hb_listview.setAdapter(new Detail4Adapter(obj, CHONGZHI));
						}
					} else if (type == GETMONEY) {
						if (obj != null) {
							hb_listview.setAdapter(new Detail4Adapter(obj, GETMONEY));
						}
					}
				}

			});
			protocol.load();
		}
	}

	/**
	 * 支出明细
	 * 
	 */
	public class DetailAdapter extends BaseListAdapter<DealInfo> {

		public DetailAdapter(List<DealInfo> data) {
			super(data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHelp viewHelp = null;
			// The holder is kept in the row's tag, so findViewById runs only when a row is first
			// inflated and recycled rows reuse it.
			if (convertView == null) {
				viewHelp = new ViewHelp();
				convertView = UIUtils.inflate(R.layout.my_detail_item);

				viewHelp.tv_dingdan = (TextView) convertView.findViewById(R.id.tv_dingdan);
				viewHelp.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHelp.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				viewHelp.time_text = (TextView) convertView.findViewById(R.id.time_text);
				convertView.setTag(viewHelp);
			} else {
				viewHelp = (ViewHelp) convertView.getTag();
			}
			viewHelp.tv_dingdan.setText(data.get(position).order);
			viewHelp.tv_name.setText("" + data.get(position).pay);
			// Payments are shown as outflows, with a minus sign before the value.
			viewHelp.tv_money.setText("-" + data.get(position).value);
			long atime = data.get(position).time;
			// A zero or negative time leaves the time field as it was.
			if (atime > 0) {
				viewHelp.time_text.setText(atimeStamp2formt(atime));
			}
			return convertView;
		}

	}

	public class ViewHelp {
		public TextView tv_dingdan;
		public TextView tv_name;
		public TextView tv_money;
		public TextView time_text;
	}

	/**
	 * 转化时间格式
	 * 
	 * @param time_stamp
	 * @return
	 */
	private String atimeStamp2formt(long time_stamp) {
		// Server time is in seconds, so multiplying by 1000 gives milliseconds; 60 becomes 60000,
		// one minute after the epoch, formatted in the device's time zone.
		return datetimeFormat.format(time_stamp * 1000);
	}

	/**
	 * 充值明细
	 * 
	 */
	public class Detail4Adapter extends BaseListAdapter<DealInfo> {

		/**
		 * The constructor overwrites this value; CHONGZHI and GETMONEY choose the label and sign
		 * below.
		 */
		private int type = CHONGZHI;

		public Detail4Adapter(List<DealInfo> data, int type) {
			super(data);
			this.type = type;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHelp4 viewHelp = null;
			if (convertView == null) {
				viewHelp = new ViewHelp4();
				convertView = UIUtils.inflate(R.layout.item_recharge);

				viewHelp.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHelp.tv_qian = (TextView) convertView.findViewById(R.id.tv_qian);
				viewHelp.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(viewHelp);
			} else {
				viewHelp = (ViewHelp4) convertView.getTag();
			}

			// Recharges show "+" and withdrawals "-" before the value.
			if (type == CHONGZHI) {
				viewHelp.tv_name.setText("充值");
				viewHelp.tv_qian.setText("+" + data.get(position).value);
			} else if (type == GETMONEY) {
				viewHelp.tv_name.setText("提现");
				viewHelp.tv_qian.setText("-" + data.get(position).value);
			}
			// Unlike DetailAdapter, this formats the time through VeDate for every row, including
			// a zero time.
			String time = VeDate.getStringDate9(data.get(position).time);
			viewHelp.tv_time.setText(time);
			return convertView;
		}

	}

	public class ViewHelp4 {
		public TextView tv_name;
		public TextView tv_time;
		public TextView tv_qian;
	}

}
