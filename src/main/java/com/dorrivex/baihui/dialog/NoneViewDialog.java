/*
 * Shows a booking picker with four wheels for day, time slot, hall type and seat, and reports the
 * chosen day-and-time text plus a seat index to a caller's listener. The static show sets the seat
 * list and listener directly on a new instance's fields, then commits it through the activity's
 * support fragment manager. onActivityCreated fills the label arrays, seeds strWeek, strTime and
 * seatIndex with the middle entries, and calls init, which binds each wheel to its array with this
 * class as formatter and change listener. onValueChange keeps those three fields in step with the
 * wheels until confirm reads them.
 */
package com.dorrivex.baihui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.dao.SeatInfo;
import com.dorrivex.baihui.utils.LogUtils;
import com.dorrivex.baihui.utils.VeDate;
import com.dorrivex.baihui.widget.NumberPicker;

import java.util.List;

public class NoneViewDialog extends DialogFragment implements NumberPicker.Formatter,
		NumberPicker.OnValueChangeListener {

	private OnClickListener listener;
	private NumberPicker np_date;
	private NumberPicker np_time;
	private NumberPicker np_type;
	private NumberPicker np_seat;
	private View view;
	private TextView tv_quxiao;
	private TextView tv_queding;
	public List<SeatInfo> seatInfos;

	String[] type = { "大厅", "包房" };
	String[] time = null;
	String[] location = null;
	String[] week = new String[7];

	/**
	 * These fields hold the current selection. onActivityCreated seeds them and onValueChange
	 * updates them; confirm joins strWeek and strTime with a space.
	 */
	String strWeek;
	String strTime;
	int seatIndex;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.view_promptly_book_dialog, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
		// A copy the framework restores (e.g. after rotation) has no seats or listener; the screen
		// shows a new dialog, so this one closes.
		if (seatInfos == null) {
			dismiss();
			return;
		}

		// 位置
		location = new String[seatInfos.size()];
		for (int i = 0; i < seatInfos.size(); i++) {
			// The leading empty string forces string concatenation, so num and seat_sn are joined
			// as text whatever their types.
			location[i] = "" + seatInfos.get(i).num + seatInfos.get(i).seat_sn;
		}
		
		// 周数
		for (int i = 0; i < 7; i++) {
			// Each entry is i whole days (86,400,000 ms) after now. The largest product,
			// 86,400,000 × 6, still fits in an int.
			long date = System.currentTimeMillis() + 86400000 * i;
			week[i] = VeDate.getStringDate4(date);
			LogUtils.d(week[i]);
		}
		// 时间，每15分钟一档
		int size;
		long zaoshangjiu = 1000 * 60 * 60;
		long wanshangjiu = 1000 * 60 * 60 * 14;
		// Slots run from 3,600,000 ms to 50,400,000 ms in 900,000 ms (15 minute) steps. 46,800,000
		// / 900,000 gives 52 entries, the last at 49,500,000 ms, so the end value itself is
		// excluded.
		size = (int) ((wanshangjiu - zaoshangjiu) / (900000));
		time = new String[size];
		for (int i = 0; i < size; i++) {
			long date = zaoshangjiu + i * 900000;
			time[i] = VeDate.getStringDate8(date);
			LogUtils.d(time[i]);

		}
		// The defaults mirror the starting positions that init sets. The day is index 3 of 7. The
		// time is slot 52 / 2 = 26, whose value 3,600,000 + 900,000 × 26 = 27,000,000 ms matches
		// time[26]. The seat is the middle one.
		long date = System.currentTimeMillis() + 86400000 * (week.length / 2);
		strWeek = VeDate.getStringDate5(date);
		long date1 = 1000 * 60 * 60 + 900000 * time.length / 2;
		strTime = VeDate.getStringDate8(date1);
		seatIndex = location.length / 2;
		np_date = (NumberPicker) view.findViewById(R.id.np_date);
		np_time = (NumberPicker) view.findViewById(R.id.np_time);
		np_type = (NumberPicker) view.findViewById(R.id.np_type);
		np_seat = (NumberPicker) view.findViewById(R.id.np_seat);
		tv_quxiao = (TextView) view.findViewById(R.id.tv_quxiao);
		tv_queding = (TextView) view.findViewById(R.id.tv_queding);

		// init must run after the arrays are built and the pickers are found, because it hands the
		// arrays to the wheels and sizes the wheels from the array lengths.
		init();

		tv_quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NoneViewDialog.this.dismiss();
			}

		});
		tv_queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String date = strWeek + " " + strTime;
				if (listener != null) {
					// item is the joined date text, and position is an index into seatInfos rather
					// than a seat number.
					listener.setOnClickListener(v, date, seatIndex);
				}
				NoneViewDialog.this.dismiss();
			}
		});

	}

	public void setOnClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 立即预约
	 * 
	 * @param activity
	 * @param seatInfos
	 * @param listener
	 */

	public static void show(BaseActivity activity, List<SeatInfo> seatInfos,
			OnClickListener listener) {

		NoneViewDialog dialog = new NoneViewDialog();
		dialog.listener = listener;
		dialog.seatInfos = seatInfos;
		FragmentManager manager = activity.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		dialog.show(transaction, null);
	}

	public interface OnClickListener {

		public void setOnClickListener(View v, String item, int position);
	}

	/**
	 * Each wheel indexes 0 to length-1 into its label array and starts at the middle index; for
	 * example, the type wheel starts at 2 / 2 = 1, its second label. These starting positions must
	 * match the defaults seeded in onActivityCreated.
	 */
	public void init() {
		np_date.setFormatter(this);
		np_date.setOnValueChangedListener(this);
		np_date.setDisplayedValues(week);
		np_date.setMinValue(0);
		np_date.setMaxValue(week.length - 1);
		np_date.setValue(week.length / 2);

		np_time.setFormatter(this);
		np_time.setOnValueChangedListener(this);
		np_time.setDisplayedValues(time);
		np_time.setMaxValue(time.length - 1);
		np_time.setMinValue(0);
		np_time.setValue(time.length / 2);

		np_type.setFormatter(this);
		np_type.setOnValueChangedListener(this);
		np_type.setDisplayedValues(type);
		np_type.setMinValue(0);
		np_type.setMaxValue(type.length - 1);
		np_type.setValue(type.length / 2);

		np_seat.setFormatter(this);
		np_seat.setOnValueChangedListener(this);

		np_seat.setDisplayedValues(location);
		np_seat.setMaxValue(location.length - 1);
		np_seat.setMinValue(0);
		np_seat.setValue(location.length / 2);

	}

	@Override
	public String format(int value) {

		String tmpStr = String.valueOf(value);
		if (value < 10) {
			tmpStr = "0" + tmpStr;
		}
		return tmpStr;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal,
			EditText editText) {
		// The wheels are told apart by view id. Each new index is turned back into a time with the
		// same arithmetic used to build the arrays; for example, time index 4 gives 3,600,000 +
		// 3,600,000 = 7,200,000 ms.
		switch (picker.getId()) {
		case R.id.np_date:
			long date = System.currentTimeMillis() + 86400000 * newVal;
			strWeek = VeDate.getStringDate5(date);
			break;
		case R.id.np_time:
			long date1 = 1000 * 60 * 60 + 900000 * newVal;
			strTime = VeDate.getStringDate3(date1);
			break;
		case R.id.np_seat:
			// seatIndex is passed unchanged to the listener on confirm.
			seatIndex = newVal;

			break;

		default:

			break;
		}

	}
}
