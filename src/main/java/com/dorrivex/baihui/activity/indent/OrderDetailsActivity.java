/*
 * Shows the details of one takeaway order and lets the user open a complaint screen for its shop.
 * initialize binds the views, reads order_sn and id from the Intent, attaches an empty goods list
 * to BookOrderGoodsAdapter, then calls getOrderDetails. That method posts the signed id and
 * order_sn to Constant.GETORDERINFO. On a reply with status "1" it fills the fee, address and
 * contact fields, replaces the goods rows, sums their totals and collects contact numbers. The
 * reply also overwrites id with the shop id, which the complaint click then passes on.
 */
package com.dorrivex.baihui.activity.indent;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.adapter.BookOrderGoodsAdapter;
import com.dorrivex.baihui.base.BookOrderGoodsBean;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.utils.Constant;
import com.dorrivex.baihui.utils.MD5Util;
import com.dorrivex.baihui.utils.NonScrollListView;
import com.dorrivex.baihui.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外卖订单详情
 */
public class OrderDetailsActivity extends TitleBaseActivity implements
		View.OnClickListener {

	private TextView order_number_text;
	private TextView store_name_text;
	private TextView time_text;
	private TextView all_money_text;
	private TextView peisongfei_text;
	private TextView canhefei_text;
	private TextView lijianfei_text;
	private NonScrollListView book_listview;
	private TextView beizhu_text;
	private TextView address_text;
	private TextView contart_man_text;
	private TextView phone_text;
	private ImageView call_img;
	private String order_sn = "";
	/**
	 * Holds the order id from the Intent until a successful reply replaces it with data.shop_id.
	 * The complaint screen receives whichever value is current when the row is clicked.
	 */
	private String id = "";
	private RelativeLayout complaint_rl;
	private HttpUtils httpUtils;
	private BookOrderGoodsAdapter adapter;
	/**
	 * Goods rows for book_listview. This same object is given to adapter.setList and is refilled
	 * in place after a reply rather than replaced.
	 */
	private ArrayList<BookOrderGoodsBean> list;
	private SimpleDateFormat datetimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Contact numbers from the reply's contect object. Entries are only appended, so each
	 * successful reply adds to what is already there.
	 */
	private ArrayList<String> phone_list;

	@Override
	protected int getContentView() {
		return R.layout.act_book_order_details_layout;
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTitle("外卖详情");
		order_number_text = (TextView) findViewById(R.id.order_number_text);
		store_name_text = (TextView) findViewById(R.id.store_name_text);
		time_text = (TextView) findViewById(R.id.time_text);
		peisongfei_text = (TextView) findViewById(R.id.peisongfei_text);
		canhefei_text = (TextView) findViewById(R.id.canhefei_text);
		lijianfei_text = (TextView) findViewById(R.id.lijianfei_text);
		book_listview = (NonScrollListView) findViewById(R.id.book_listview);
		beizhu_text = (TextView) findViewById(R.id.beizhu_text);
		address_text = (TextView) findViewById(R.id.address_text);
		contart_man_text = (TextView) findViewById(R.id.contart_man_text);
		phone_text = (TextView) findViewById(R.id.phone_text);
		call_img = (ImageView) findViewById(R.id.call_img);
		complaint_rl = (RelativeLayout) findViewById(R.id.complaint_rl);
		all_money_text = (TextView) findViewById(R.id.all_money_text);

		Utility.setListViewHeightBasedOnChildren(book_listview);
		order_sn = getIntent().getStringExtra("order_sn");
		id = getIntent().getStringExtra("id");
		httpUtils = new HttpUtils();
		adapter = new BookOrderGoodsAdapter(this);
		list = new ArrayList<BookOrderGoodsBean>();
		phone_list = new ArrayList<String>();
		adapter.setList(list);
		book_listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		call_img.setOnClickListener(this);
		complaint_rl.setOnClickListener(this);
		// The request is sent last because the reply callback writes into the views, adapter and
		// lists set up above.
		getOrderDetails();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complaint_rl:
			Intent intent = new Intent(getActivity(),
					ComplaintStoreActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the body as the JSON text of id and order_sn plus sign, the MD5 of that exact text,
	 * so both must come from the same string. A JSONException while building leaves data and sign
	 * unset, but the POST is still sent.
	 */
	public void getOrderDetails() {
		JSONObject object = new JSONObject();
		RequestParams params = new RequestParams();
		try {
			object.put("id", id);
			object.put("order_sn", order_sn);
			String data = object.toString();
			String sign = MD5Util.ToMD5(data);
			params.addBodyParameter("data", data);
			params.addBodyParameter("sign", sign);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.GETORDERINFO, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// Skip anything the server prints before the JSON body; a reply with none fails to parse below
							String body = responseInfo.result.substring(Math.max(0, responseInfo.result
									.indexOf("{")), responseInfo.result.length());
							JSONObject object = new JSONObject(body);
							String status = object.optString("status", "0");

							String errorCode = object.optString("errorCode",
									"0");

							// Only status "1" with a data key updates the screen. Any other
							// status, or a parse failure, leaves the fields as they were.
							if (status != null && status.equals("1")) {
								if (object.has("data")) {
									JSONObject data = object
											.optJSONObject("data");
									id = data.optString("shop_id", "");// 投诉的是这家商家
									order_number_text.setText("订单："
											+ data.optString("order_sn", ""));
									String shoppname = data.optString(
											"shopname", "");
									store_name_text.setText(shoppname);
									peisongfei_text.setText("￥"
											+ data.optString("errand", ""));
									canhefei_text.setText("￥"
											+ data.optString("box_fee", ""));
									lijianfei_text.setText("￥"
											+ data.optString("cutvalue", ""));
									beizhu_text.setText("本单由" + shoppname
											+ "配送并提供售后服务");
									address_text.setText("送餐地址："
											+ data.optString("address", ""));
									contart_man_text.setText("联系人："
											+ data.optString("linkman", ""));
									phone_text.setText("电话："
											+ data.optString("linkphone", ""));
									// time is in seconds. A missing or non-positive value clears
									// the field rather than formatting 0.
									long time = data.optLong("time", 0);
									if (time > 0) {
										time_text
												.setText(atimeStamp2formt(time));
									} else {
										time_text.setText("");
									}
									if (data.has("goods")) {
										JSONArray goods = data
												.optJSONArray("goods");
										// Summed from each item's total field, not from price
										// times num. Totals 12.5 and 3 give 总结：15.5, and 10 and 5
										// give 15.0 because a double is appended.
										double all_total = 0;
										ArrayList<BookOrderGoodsBean> goodslist = new ArrayList<BookOrderGoodsBean>();
										if (goods != null && goods.length() > 0) {
											for (int i = 0; i < goods.length(); i++) {
												BookOrderGoodsBean bean = new BookOrderGoodsBean();
												JSONObject good = goods
														.optJSONObject(i);
												bean.setName(good.optString(
														"name", ""));
												bean.setMoneyg(good
														.optString("price", ""));
												bean.setNumber(good
														.optString("num", ""));
												double total = good
														.optDouble("total", 0);
												all_total += total;
												goodslist.add(bean);
											}
										}
										all_money_text.setText("总结：" + all_total);
										// When the reply has a goods key, even an empty array
										// clears the rows and shows 0.0. Without the key, the
										// previous rows stay.
										list.clear();
										list.addAll(goodslist);
										adapter.notifyDataSetChanged();
									}
									// contect is read from the top-level reply, not from data.
									// contect1 is always appended, as an empty string when absent,
									// while contect2 and contect3 are appended only when their
									// keys exist.
									if (object.has("contect")) {
										JSONObject contect = object
												.optJSONObject("contect");
										phone_list.add(contect.optString(
												"contect1", ""));
										if (contect.has("contect2")
												&& contect.optString("contect2",
														"") != null) {
											phone_list.add(contect.optString(
													"contect2", ""));
										}
										if (contect.has("contect3")
												&& contect.optString("contect3",
														"") != null) {
											phone_list.add(contect.optString(
													"contect3", ""));
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure only shows the library's message; the screen keeps
						// whatever it showed before.
						Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	private String atimeStamp2formt(long time_stamp) {
		// Converts seconds to the milliseconds Date expects. The product is computed as a long, so
		// large values do not overflow int; 90 becomes 90000 ms.
		String reTime = datetimeFormat.format(new Date(1000 * time_stamp));
		return reTime;
	}
}
