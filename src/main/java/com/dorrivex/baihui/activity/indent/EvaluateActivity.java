/*
 * Lets the user rate a finished order on three star bars, leave a text and submit both through
 * SubmitProtocol. initialize reads the order's time, total, shop name, logo and order_sn from the
 * intent to fill the header. It also wires the bars to onRatingChanged, which keeps room_serve,
 * quality and whole and the score labels in step with the bars. The submit click reads those three
 * fields, so they, not the bars, are what gets sent.
 */
package com.dorrivex.baihui.activity.indent;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.my.MyFragment;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.SubmitProtocol;
import com.dorrivex.baihui.utils.LogUtils;
import com.dorrivex.baihui.utils.VeDate;

import org.json.JSONException;

/**
 * 订单评价
 */
public class EvaluateActivity extends TitleBaseActivity implements
		RatingBar.OnRatingBarChangeListener {

	@ViewInject(R.id.bt_tijiao)
	private Button bt_tijiao;

	@ViewInject(R.id.et_text)
	private EditText et_text;

	@ViewInject(R.id.send_ratingbar)
	private RatingBar send_ratingbar;

	@ViewInject(R.id.send_score)
	private TextView send_score;

	@ViewInject(R.id.food_ratingbar)
	private RatingBar food_ratingbar;

	@ViewInject(R.id.food_score)
	private TextView food_score;

	@ViewInject(R.id.all_ratingbar)
	private RatingBar all_ratingbar;

	@ViewInject(R.id.all_score)
	private TextView all_score;

	@ViewInject(R.id.iv_icon)
	private ImageView iv_icon;

	@ViewInject(R.id.tv_name)
	private TextView tv_name;

	@ViewInject(R.id.tv_total)
	private TextView tv_total;

	@ViewInject(R.id.tv_shijian)
	private TextView tv_shijian;

	private Intent intent;

	/**
	 * Mirror the three bars; a value of 0 means not yet rated and blocks submission.
	 */
	private float room_serve;
	private float quality;
	private float whole;

	private long time;
	private double total;
	private String shopname;
	private String shoplogo;
	private BitmapUtils bitmapUtils;
	private String order_sn;

	@Override
	protected int getContentView() {
		return R.layout.act_indent_evaluate;
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTitle("评价");
		// Step size 1 snaps each bar to whole stars, so the scores sent are values such as 1.0 or
		// 4.0.
		send_ratingbar.setStepSize(1); 
		food_ratingbar.setStepSize(1); 
		all_ratingbar.setStepSize(1); 
		bitmapUtils = new BitmapUtils(getActivity());
		intent = getIntent();
		// Missing extras fall back to 0 for time and total and to null for the strings.
		time = intent.getLongExtra("time", 0);
		total = intent.getDoubleExtra("total", 0);
		shopname = intent.getStringExtra("shopname");
		shoplogo = intent.getStringExtra("shoplogo");
		order_sn = intent.getStringExtra("order_sn");
		LogUtils.d(shopname);
		LogUtils.d(shoplogo);
		LogUtils.d(time + "");
		LogUtils.d(total + "");
		// Seeds the fields from the bars' starting ratings, since onRatingChanged only reports
		// later changes.
		room_serve = send_ratingbar.getRating();
		quality = food_ratingbar.getRating();
		whole = all_ratingbar.getRating();

		tv_name.setText(shopname);
		tv_shijian.setText(VeDate.getStringDate(time));
		tv_total.setText("总价 ￥" + total);

		bitmapUtils.display(iv_icon, shoplogo);

		send_ratingbar.setOnRatingBarChangeListener(this);
		food_ratingbar.setOnRatingBarChangeListener(this);
		all_ratingbar.setOnRatingBarChangeListener(this);

		bt_tijiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SubmitProtocol protocol = new SubmitProtocol(getActivity());
				try {
					// type, userid and order_sn are put before validation; if a check fails the
					// click returns before load, so this partly filled protocol is simply dropped.
					protocol.put("type", 1);
					protocol.put("userid", MyFragment.userInfo.id);
					protocol.put("order_sn", order_sn);
					// The text is not trimmed, so a single space counts as content; each of the
					// three ratings must be above 0.
					if (room_serve > 0 && quality > 0 && whole > 0
							&& et_text.getText().toString() != null
							&& et_text.getText().toString().length() > 0) {
						protocol.put("room_serve", Float.valueOf(room_serve));
						protocol.put("quality", Float.valueOf(quality));
						protocol.put("whole", Float.valueOf(whole));
						protocol.put("content", et_text.getText().toString());
					} else {
						// Only the first missing item is reported, in the order delivery, food,
						// overall, text. For example, with delivery 3, food 0 and empty text the
						// user sees only the food prompt.
						if (room_serve <= 0) {
							Toast.makeText(getActivity(), "请先给送餐服务评分",
									Toast.LENGTH_SHORT).show();
						} else if (quality <= 0) {
							Toast.makeText(getActivity(), "请先给菜品质量评分",
									Toast.LENGTH_SHORT).show();
						} else if (whole <= 0) {
							Toast.makeText(getActivity(), "请先给整体评价评分",
									Toast.LENGTH_SHORT).show();
						} else if (et_text.getText().toString().length() == 0) {
							Toast.makeText(getActivity(), "评论内容不能为空",
									Toast.LENGTH_SHORT).show();
						}
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener() {
					@Override
					public void refreshUI(Object result) {
						// Runs once the submission succeeds; the screen closes right after the
						// toast.
						Toast.makeText(getActivity(), "评论成功",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				});
				protocol.load();
			}
		});
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// One listener serves all three bars and tells them apart by view id. The label shows the
		// raw float, e.g. "4.0".
		switch (ratingBar.getId()) {
		case R.id.send_ratingbar:
			room_serve = rating;
			send_score.setText("" + rating);
			break;
		case R.id.food_ratingbar:
			quality = rating;
			food_score.setText("" + rating);

			break;
		case R.id.all_ratingbar:
			whole = rating;
			all_score.setText("" + rating);
			break;
		default:
			break;
		}
	}
}
