/*
 * Shows one store's page inside a pager: its image, up to five activity remarks, and its hours,
 * place and delivery figures. Logged-in users can collect or uncollect the store here and report
 * problems with it. The constructor only stores its arguments. initView binds the views, checks
 * the user's collect list and fills the remarks, and loadData fetches the details that onClick
 * later hands to StoreInfoActivity. Login state is read from the static MyFragment.userInfo, and
 * each action that needs a user opens LoginActivity when it is null.
 */
package com.dorrivex.baihui.activity.pager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.login.LoginActivity;
import com.dorrivex.baihui.activity.my.MyFragment;
import com.dorrivex.baihui.activity.takeout.StoreInfoActivity;
import com.dorrivex.baihui.activity.takeout.UserCommetActivity;
import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.dao.StoreCollectInfo;
import com.dorrivex.baihui.dao.StoreDetailsInfo;
import com.dorrivex.baihui.dao.StoreInfo;
import com.dorrivex.baihui.helper.ImageLoaderHelper;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.CollectStoreProtocol;
import com.dorrivex.baihui.protocol.StoreCollectListProtocol;
import com.dorrivex.baihui.protocol.StoreDetailsProtocol;
import com.dorrivex.baihui.utils.Constant;
import com.dorrivex.baihui.utils.MD5Util;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.widget.ActionSheet;
import com.dorrivex.baihui.widget.CircleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantsPager extends BasePager implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, ActionSheet.ActionSheetListener {
	private TextView tv_name;
	private NetworkImageView lv_icon;
	private TextView tv_outside;
	private TextView tv_errand;
	private TextView tv_phone_number;
	private RelativeLayout rl_store_info;
	private CheckBox cb_collect;
	private BaseActivity activity;
	/**
	 * Null until the response to loadData arrives; onClick forwards whatever it holds at that
	 * moment.
	 */
	private StoreDetailsInfo storeDetailsInfo;
	private int storeId;
	private TextView tv_work_time;
	private TextView tv_place;
	private ImageView iv_store_bg;
	private String shopimage;
	private RelativeLayout rl_baocuo;
	private Bitmap bitmap;
	private TextView one_text;
	private TextView two_text;
	private TextView three_text;
	private TextView four_text;
	private TextView five_text;
	/**
	 * Taken from storeInfo in initView; only the first five entries are ever shown.
	 */
	public List<StoreInfo.Act> act;
	/**
	 * Created in initView, so getUserComplaint works only after initView has run.
	 */
	private HttpUtils httpUtils;
	private StoreInfo storeInfo;

	/**
	 * layoutid goes to BasePager, and storeid is the store key sent in every request. shopimage is
	 * the URL used for both the icon and the background. storeInfo must be non-null, because
	 * initView reads its act list without a check.
	 */
	public MerchantsPager(BaseActivity activity, int layoutid, int storeid,
			String shopimage, StoreInfo storeInfo) {
		super(layoutid);
		this.activity = activity;
		this.storeId = storeid;
		this.shopimage = shopimage;
		this.storeInfo = storeInfo;
	}

	@Override
	public void initView() {
		tv_work_time = (TextView) findViewById(R.id.tv_work_time);
		iv_store_bg = (ImageView) findViewById(R.id.iv_store_bg);
		tv_place = (TextView) findViewById(R.id.tv_place);
		// The cast requires the layout view to be a CircleImageView, and the field type requires
		// that class to be assignable to NetworkImageView.
		lv_icon = (CircleImageView) findViewById(R.id.lv_icon);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_outside = (TextView) findViewById(R.id.tv_outside);
		tv_errand = (TextView) findViewById(R.id.tv_errand);
		rl_store_info = (RelativeLayout) findViewById(R.id.rl_store_info);
		cb_collect = (CheckBox) findViewById(R.id.cb_collect);
		rl_baocuo = (RelativeLayout) findViewById(R.id.rl_baocuo);
		one_text = (TextView) findViewById(R.id.one_text);
		two_text = (TextView) findViewById(R.id.two_text);
		three_text = (TextView) findViewById(R.id.three_text);
		four_text = (TextView) findViewById(R.id.four_text);
		five_text = (TextView) findViewById(R.id.five_text);
		httpUtils = new HttpUtils();
		rl_baocuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showActionSheet();
			}
		});
		// The same URL loads twice: into the round icon through Volley's image loader, and into
		// the background through xUtils BitmapUtils.
		lv_icon.setImageUrl(shopimage, ImageLoaderHelper.getInstance());

		BitmapUtils bitmapUtils = new BitmapUtils(activity);
		bitmapUtils.display(iv_store_bg, shopimage);

		// Guests skip the collect check, so for them the box starts unchecked.
		if (MyFragment.userInfo != null) {
			StoreCollectListProtocol protocol = new StoreCollectListProtocol(
					activity);
			try {
				protocol.put("id", MyFragment.userInfo.id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<List<StoreCollectInfo>>() {

				@Override
				public void refreshUI(List<StoreCollectInfo> infos) {
					// The box is checked when any collected entry's shopid equals storeId; a null
					// or empty list leaves it as it was.
					if (infos != null) {
						for (int i = 0; i < infos.size(); i++) {
							if (storeId == infos.get(i).shopid) {
								cb_collect.setChecked(true);
							}
						}
					}
				}
			});
			protocol.httpLoad();
		}

		act = storeInfo.act;
		// The index picks the text view, so remark 0 goes to one_text and remark 4 to five_text.
		// Entries past the fifth are skipped, and with fewer entries the remaining views keep
		// their layout text.
		if (act != null && act.size() > 0) {
			for (int i = 0; i < act.size(); i++) {
				if (i == 0) {
					one_text.setText("" + act.get(i).remark);
				} else if (i == 1) {
					two_text.setText("" + act.get(i).remark);
				} else if (i == 2) {
					three_text.setText("" + act.get(i).remark);
				} else if (i == 3) {
					four_text.setText("" + act.get(i).remark);
				} else if (i == 4) {
					five_text.setText("" + act.get(i).remark);
				}
			}
		}

		rl_store_info.setOnClickListener(this);
		cb_collect.setOnCheckedChangeListener(this);
	}

	/**
	 * Requests the store details by storeId and fills the header views from the response.
	 */
	public void loadData() {
		StoreDetailsProtocol protocol = new StoreDetailsProtocol(activity);
		try {
			protocol.put("id", storeId);
			protocol.httpLoad();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<StoreDetailsInfo>() {

			@Override
			public void refreshUI(StoreDetailsInfo storeDetailsInfo) {
				// Cached so that opening StoreInfoActivity can pass the full details object.
				MerchantsPager.this.storeDetailsInfo = storeDetailsInfo;
				tv_work_time.setText("" + storeDetailsInfo.work_time);
				tv_place.setText("" + storeDetailsInfo.place);
				tv_name.setText(storeDetailsInfo.name);
				// outside gets a minutes suffix, and errand gets a currency sign in front.
				tv_outside.setText(storeDetailsInfo.outside + "分钟");
				tv_errand.setText("￥" + storeDetailsInfo.errand);
			}
		});
		protocol.httpLoad();
	}

	/**
	 * This listener is registered only on rl_store_info, because the report row has its own
	 * anonymous listener.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_store_info:
			intent.putExtra("info", storeDetailsInfo);
			intent.setClass(activity, StoreInfoActivity.class);
			break;
		default:
			break;
		}
		activity.startActivity(intent);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Nothing is sent without a user: the login screen opens and the box is forced back to
		// unchecked.
		if (MyFragment.userInfo == null) {
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
			cb_collect.setChecked(false);
			return;
		}
		CollectStoreProtocol protocol = new CollectStoreProtocol(activity);
		try {
			protocol.put("id", MyFragment.userInfo.id);
			protocol.put("shopid", storeId);
			// 1 = collect, 2 = cancel collect
			protocol.put("status", isChecked ? 1 : 2);
			// The response is not used, so the checkbox keeps the state the user set whatever the
			// server replies.
			protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<Integer>() {

				@Override
				public void refreshUI(Integer info) {
				}
			});
			protocol.httpLoad();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The theme change stays on the activity after the sheet closes, since nothing here reverts
	 * it.
	 */
	public void showActionSheet() {
		activity.setTheme(R.style.ActionSheetStyle);
		ActionSheet
				.createBuilder(activity, activity.getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("商户已关", "商户信息错误", "地址位置错误", "商家重复", "其他")
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	/**
	 * Cancel and dismissal need no action.
	 */
	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	/**
	 * The index follows the order of setOtherButtonTitles. Indexes 0, 2 and 3 post a complaint at
	 * once, using the button label as its content. Indexes 1 and 4 open UserCommetActivity with
	 * the label as its title and the store id as a string.
	 */
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		Intent intent;
		switch (index) {
		case 0:
			getUserComplaint("商户已关");
			break;
		case 1:
			intent = new Intent(UIUtils.getContext(),
					UserCommetActivity.class);
			intent.putExtra("title", "商户信息错误");
			intent.putExtra("store_id", "" + storeId);
			// The flag lets startActivity work from a context that is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			UIUtils.getContext().startActivity(intent);
			break;
		case 2:
			getUserComplaint("地址位置错误");
			break;
		case 3:
			getUserComplaint("商家重复");
			break;
		case 4:
			intent = new Intent(UIUtils.getContext(),
					UserCommetActivity.class);
			intent.putExtra("title", "其他");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("store_id", "" + storeId);
			UIUtils.getContext().startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * Posts a complaint as a JSON data string plus a sign derived from that exact string, so data
	 * must not change after the sign is computed. Without a user, it opens login and sends
	 * nothing.
	 */
	public void getUserComplaint(String content) {
		if (MyFragment.userInfo == null) {
			activity.startActivity(new Intent(activity, LoginActivity.class));
			return;
		}
		JSONObject jsonObject = new JSONObject();
		RequestParams params = new RequestParams();
		try {
			jsonObject.put("id", MyFragment.userInfo.id);
			jsonObject.put("content", content);
			jsonObject.put("shop_id", storeId);
			jsonObject.put("phone", MyFragment.userInfo.phone);
			String data = jsonObject.toString();
			String sign = MD5Util.ToMD5(data);
			params.addBodyParameter("data", data);
			params.addBodyParameter("sign", sign);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.USERCOMPLAINT, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObj = new JSONObject(responseInfo.result);
							// A reply without status falls back to "0", so only an explicit "1"
							// counts as success.
							String status = jsonObj.optString("status", "0");
							if (status != null && status.equals("1")) {
								Toast.makeText(UIUtils.getContext(), "报错成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(UIUtils.getContext(), "报错失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String message) {
						// Shows the library's failure message as given.
						Toast.makeText(UIUtils.getContext(), message, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}
}
