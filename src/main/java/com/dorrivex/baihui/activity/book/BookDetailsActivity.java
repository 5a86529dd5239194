/*
 * Shows a store's booking details page and routes the user to booking, ordering, map, takeout,
 * comment and error-report screens. initialize reads the store id, fees, ratings and coordinates
 * from the launching Intent. It then starts up to four network requests: store details,
 * commodities, comments and, when a user is logged in, the user's collected stores. Their
 * callbacks fill the views and cache info and commodityInfos, which onClick later forwards. Login
 * state is read from MyFragment.userInfo, and both collecting and complaint posting check it
 * first.
 */
package com.dorrivex.baihui.activity.book;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.book.baidu.BNUtils;
import com.dorrivex.baihui.activity.my.MyFragment;
import com.dorrivex.baihui.activity.takeout.RoutePlanDemo;
import com.dorrivex.baihui.activity.takeout.StoreInfoActivity;
import com.dorrivex.baihui.activity.takeout.SynthesisActivity;
import com.dorrivex.baihui.activity.takeout.UserCommetActivity;
import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.dao.CommodityInfo;
import com.dorrivex.baihui.dao.StoreCollectInfo;
import com.dorrivex.baihui.dao.StoreDetailsInfo;
import com.dorrivex.baihui.dao.StoreInfo;
import com.dorrivex.baihui.dao.UserCommentInfo;
import com.dorrivex.baihui.protocol.BaseProtocol.NetWorkListener;
import com.dorrivex.baihui.protocol.CollectStoreProtocol;
import com.dorrivex.baihui.protocol.CommodityProtocol;
import com.dorrivex.baihui.protocol.StoreCollectListProtocol;
import com.dorrivex.baihui.protocol.StoreDetailsProtocol;
import com.dorrivex.baihui.protocol.UserCommentProtocal;
import com.dorrivex.baihui.utils.Constant;
import com.dorrivex.baihui.utils.MD5Util;
import com.dorrivex.baihui.utils.NetWorkingUtils;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.widget.ActionSheet;
import com.dorrivex.baihui.widget.ActionSheet.ActionSheetListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the views registered in initialize, and as the ActionSheet listener
 * for the error-report menu.
 */
public class BookDetailsActivity extends BaseActivity implements OnClickListener, ActionSheetListener {
	/**
	 * Launching Intent, kept only for initialize; onClick reads the name again through
	 * getIntent().
	 */
	private Intent intent;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;// 返回
	@ViewInject(R.id.iv_icon)
	private ImageView iv_icon;// 商家图标
	@ViewInject(R.id.iv_icon1)
	private ImageView iv_icon1;
	@ViewInject(R.id.iv_icon2)
	private ImageView iv_icon2;
	@ViewInject(R.id.iv_icon3)
	private ImageView iv_icon3;
	@ViewInject(R.id.iv_icon4)
	private ImageView iv_icon4;
	@ViewInject(R.id.cb_shouchang)
	private CheckBox cb_shouchang;// 收藏按钮
	@ViewInject(R.id.iv_fenxiang)
	private ImageView iv_fenxiang;// 分享图标
	@ViewInject(R.id.tv_name)
	private TextView tv_name;// 商家名称
	@ViewInject(R.id.tv_cai_tuijian)
	private TextView tv_cai_tuijian;// 招牌菜
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;//评价的人名
	@ViewInject(R.id.tv_content)
	private TextView tv_content;//评价的内容
	@ViewInject(R.id.tv_time)
	private TextView tv_time;//评价的时间
	@ViewInject(R.id.tv_kouwei)
	private TextView tv_kouwei;//口味
	@ViewInject(R.id.tv_huanjin)
	private TextView tv_huanjin;//环境
	@ViewInject(R.id.tv_fuwu)
	private TextView tv_fuwu;//服务
	@ViewInject(R.id.tv_address)
	private TextView tv_address;// 商家地址
	@ViewInject(R.id.tv_tuijian)
	private TextView tv_tuijian;// 推荐
	@ViewInject(R.id.tv_youhui)
	private TextView tv_youhui;// 优惠
	@ViewInject(R.id.tv_parkpark)
	private TextView tv_parkpark;// 商家详情
	@ViewInject(R.id.iv_touxiang)
	private ImageView iv_touxiang;// 头像
	/**
	 * Created in initialize and used to load the store logo and the first comment's pictures into
	 * their ImageViews.
	 */
	private BitmapUtils bitmapUtils;
	@ViewInject(R.id.title_text)
	private TextView title_text;// 商家名称
	@ViewInject(R.id.tv_pinglun_size)
	private TextView tv_pinglun_size;// 用户评论的总数
	@ViewInject(R.id.rl_tuijian_layout)
	private RelativeLayout rl_tuijian_layout;// 跳转到推荐详情界面
	@ViewInject(R.id.ll_pinglun_layout)
	private LinearLayout ll_pinglun_layout;
	@ViewInject(R.id.rl_shangjia)
	private RelativeLayout rl_shangjia;// 联系商家
	@ViewInject(R.id.tv_promptly_book)
	private TextView tv_promptly_book;// 立即预定
	@ViewInject(R.id.rl_address)
	private RelativeLayout rl_address;// 地图页面
	@ViewInject(R.id.rl_waimaisongcan)
	private RelativeLayout rl_waimaisongcan;// 外卖送餐
	@ViewInject(R.id.rl_dingchechang)
	private RelativeLayout rl_dingchechang;// 停车场
	@ViewInject(R.id.tv_promptly_yuyuediancai)
	private TextView tv_promptly_yuyuediancai;//预约点菜

	@ViewInject(R.id.rl_user_comment)
	private RelativeLayout rl_user_comment;//用户评论页面

	@ViewInject(R.id.rl_canting_xinxi)
	private RelativeLayout rl_canting_xinxi;//餐厅信息
	@ViewInject(R.id.rl_baocuo)
	private RelativeLayout rl_baocuo;//报错页面
	@ViewInject(R.id.taste_text)
	private TextView taste_text;//口味
	@ViewInject(R.id.environment_text)
	private TextView environment_text;//环境
	@ViewInject(R.id.server_text)
	private TextView server_text;//服务

	private String name;//名称
	/**
	 * Falls back to -1 when the "storeId" extra is missing, and that value is still sent as "id"
	 * in every request.
	 */
	private int storeId;
	/**
	 * Boxed, so the putExtra calls that forward these pick the Serializable overload and pass
	 * Double objects.
	 */
	private Double latitude;//纬度
	private Double longitude;//经度
	private double box_fee;//餐盒费
	private double price;//配送费
	/**
	 * Starts as the Intent value and is replaced by info.payment once store details arrive, so
	 * booking forwards the server value only after that load.
	 */
	private double payment;//最低消费
	private Double tatest;
	private Double envir;
	private Double serve;

	/**
	 * Null until the commodity callback runs, and may stay null if the response was null.
	 */
	private List<CommodityInfo>commodityInfos;
	/**
	 * Null until store details arrive; onClick guards only the "place" extra against this.
	 */
	private StoreDetailsInfo info;

	@Override
	protected int getContentView() {
		return R.layout.act_book_details;
	}

	@Override
	protected void initialize() {
		super.initialize();

		bitmapUtils = new BitmapUtils(BookDetailsActivity.this);
		intent = getIntent();
		name = intent.getStringExtra("name");
		// A missing extra gives -1 here, as the fee and rating reads below give 0.
		storeId = intent.getIntExtra("storeId", -1);
		box_fee = intent.getDoubleExtra("box_fee",0);
		price = intent.getDoubleExtra("price",0);
		payment = intent.getDoubleExtra("payment",0);
		tatest = intent.getDoubleExtra("tatest",0);
		envir = intent.getDoubleExtra("envir",0);
		serve = intent.getDoubleExtra("serve",0);
		// Concatenating a Double prints its decimal form, so a missing "tatest" extra shows
		// "口味:0.0" and 4.5 shows "口味:4.5".
		taste_text.setText("口味:"+tatest);
		environment_text.setText("环境:"+envir);
		server_text.setText("服务:"+serve);

		// Both coordinates arrive as String extras and must be present and numeric, since
		// Double.valueOf throws on null or unparsable text.
		latitude = Double.valueOf(intent.getStringExtra("latitude"));
		longitude = Double.valueOf(intent.getStringExtra("longitude"));

		setTitle(name);
		tv_name.setText(name);
		title_text.setText(name);

		// These views share the onClick switch below; the map and parking rows get their own
		// listeners here, while the takeout and call-store rows get listeners only after store
		// details load.
		iv_fenxiang.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_promptly_book.setOnClickListener(this);
		rl_tuijian_layout.setOnClickListener(this);
		tv_promptly_yuyuediancai.setOnClickListener(this);
		rl_user_comment.setOnClickListener(this);
		rl_canting_xinxi.setOnClickListener(this);
		rl_baocuo.setOnClickListener(this);
		// The instance is not kept; only its constructor runs.
		new BNUtils(this);

		rl_address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Route planning receives the store coordinates under the keys "latitude2" and
				// "longitude2".
				Intent intent = new Intent(BookDetailsActivity.this,RoutePlanDemo.class);
				intent.putExtra("latitude2",latitude);
				intent.putExtra("longitude2",longitude);
				startActivity(intent);
			}
		});
		//停车场
		rl_dingchechang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike route planning, the parking search reads the plain keys "latitude" and
				// "longitude".
				Intent intent = new Intent(BookDetailsActivity.this,PoiSearchDemo.class);
				intent.putExtra("latitude",latitude);
				intent.putExtra("longitude",longitude);
				startActivity(intent);
			}
		});

		// Requests store details for storeId; the callback caches the result and wires the
		// listeners that need it.
		StoreDetailsProtocol protocol = new StoreDetailsProtocol(getActivity());
		try {
			protocol.put("id", storeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		protocol.setOnNetWorkListener(new NetWorkListener<StoreDetailsInfo>() {

			@Override
			public void refreshUI(final StoreDetailsInfo info) {
				BookDetailsActivity.this.info = info;
				// Overrides the Intent-supplied minimum spend, so a later booking tap forwards the
				// server value.
				payment = info.payment;

				// Only the first logo image is shown; an empty or null list leaves the icon
				// unchanged.
				if (info.logoimg != null && info.logoimg.size() != 0) {
					bitmapUtils.display(iv_icon, info.logoimg.get(0));
				}

				// Joins the style and per-person price, separated by spaces, with a "/人" suffix.
				tv_cai_tuijian.setText(info.style+"          ￥"+info.preson_price+"/人");

				tv_address.setText(info.place);
				StringBuffer buffer = new StringBuffer();
				// Builds a numbered list where i+1 is summed before string concatenation, so
				// privileges A and B become "1、A\n2、B\n"; privilege must not be null.
				for (int i = 0; i < info.privilege.size(); i++) {
					buffer.append(i+1+"、"+info.privilege.get(i)+"\n");
				}
				tv_youhui.setText(buffer.toString());
				// Only type 3 stores get a takeout handler; for other types the takeout row stays
				// without a click listener.
				if (info.type == 3) {
					rl_waimaisongcan.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Fees come from this activity's Intent values, while id, errand and
							// name come from the loaded details.
							Intent intent = new Intent(getActivity(),SynthesisActivity.class);
							intent.putExtra("id", info.id);
							intent.putExtra("errand",info.errand);
							intent.putExtra("box_fee",box_fee);
							intent.putExtra("name",info.name);
							intent.putExtra("price",price);
							if(info.shopimg!=null&&info.shopimg.size()!=0){
								intent.putExtra("shopimage",info.shopimg.get(0));
							}

							// Wraps each privilege string in a StoreInfo.Act so the ordering
							// screen receives the same "data" shape it gets elsewhere.
							StoreInfo storeInfo = new StoreInfo();
							storeInfo.act = new ArrayList<StoreInfo.Act>();
							for(int i=0;i<info.privilege.size();i++){
								StoreInfo.Act info_act=new StoreInfo.Act();
								info_act.remark=info.privilege.get(i);
								storeInfo.act.add(info_act);
							}
							intent.putExtra("data",storeInfo);
							startActivity(intent);
						}
					});
				}

				rl_shangjia.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (info.phone_number.size() == 0) {
							return;
						}
						// ACTION_DIAL only opens the dialer with the first number filled in; with
						// no numbers the tap does nothing.
						Intent localIntent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:"+info.phone_number.get(0)));
						localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(localIntent);
					}
				});
			}
		});
		protocol.load();

		// Loads the store's commodities, used both for the recommendation text and for the
		// recommendation screen.
		CommodityProtocol commodityProtocol = new CommodityProtocol(getActivity());
		try {
			commodityProtocol.put("id", storeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		commodityProtocol.setOnNetWorkListener(new NetWorkListener<List<CommodityInfo>>() {
			@Override
			public void refreshUI(List<CommodityInfo> infos) {
				commodityInfos = infos;
				if(infos!=null){
					StringBuffer sb = new StringBuffer();
					for(int i=0;i<infos.size();i++){
						// Names are joined with two trailing spaces each, so "A" and "B" give "A
						// B  ".
						sb.append(infos.get(i).goods_name+"  ");
					}
					tv_tuijian.setText(sb.toString());
				}
			}
		});

		commodityProtocol.httpLoad();

		// Comment request for this store, with type 2 both in the constructor and in the request
		// body.
		final UserCommentProtocal userCommentProtocal =new UserCommentProtocal(getActivity(),2);
		try {
			userCommentProtocal.put("id",storeId);
			userCommentProtocal.put("type",2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		userCommentProtocal.setOnNetWorkListener(new NetWorkListener<List<UserCommentInfo>>() {
			@Override
			public void refreshUI(final List<UserCommentInfo> infos) {
				// A null or empty list hides the whole comment block.
				if(infos==null){
					ll_pinglun_layout.setVisibility(View.GONE);
				}else if (infos.size()==0){
					ll_pinglun_layout.setVisibility(View.GONE);
				}else{
					// The count covers every returned comment, but only the first comment's
					// author, scores, text and pictures are shown.
					tv_pinglun_size.setText("评论总数 ("+infos.size()+")");
					tv_phone.setText(infos.get(0).user);
					tv_kouwei.setText("口味: "+infos.get(0).tatest);
					tv_huanjin.setText("环境: "+infos.get(0).envir);
					tv_fuwu.setText("服务: "+infos.get(0).serve);
					tv_content.setText(infos.get(0).content);

					// 头像在子线程加载，再回到主线程显示
					new Thread() {
						public void run() {
							// The avatar download runs on this worker thread; UIUtils.post hands
							// the bitmap back so the ImageView is set on the main thread.
							final Bitmap bitmap = NetWorkingUtils.netWorkingRoundCornerBitmap(infos.get(0).header_pic);
							UIUtils.post(new Runnable() {

								@Override
								public void run() {
									iv_touxiang.setImageBitmap(bitmap);
								}
							});
						}
					}.start();

					// Only the first four pictures have slots; with six pictures iv_icon1 to
					// iv_icon4 become visible and indices 4 and 5 match no case.
					for (int i=0;i<infos.get(0).pic.size();i++){
						switch (i){
							case 0:
								bitmapUtils.display(iv_icon1,infos.get(0).pic.get(i));
								iv_icon1.setVisibility(View.VISIBLE);
								break;
							case 1:
								bitmapUtils.display(iv_icon2,infos.get(0).pic.get(i));
								iv_icon2.setVisibility(View.VISIBLE);
								break;
							case 2:
								bitmapUtils.display(iv_icon3,infos.get(0).pic.get(i));
								iv_icon3.setVisibility(View.VISIBLE);
								break;
							case 3:
								bitmapUtils.display(iv_icon4,infos.get(0).pic.get(i));
								iv_icon4.setVisibility(View.VISIBLE);
								break;
						}
					}

				}

			}


		});
		userCommentProtocal.httpLoad();

		// Looks up the user's collected stores only when logged in, and checks the box if any
		// entry's shopid equals storeId.
		if (MyFragment.userInfo != null) {
			StoreCollectListProtocol protocol1 = new StoreCollectListProtocol(getActivity());
			try {
				protocol1.put("id",MyFragment.userInfo.id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			protocol1.setOnNetWorkListener(new NetWorkListener<List<StoreCollectInfo>>() {
				@Override
				public void refreshUI(List<StoreCollectInfo> infos) {
					if (infos!=null) {
						for (int i = 0;i<infos.size();i++){
							if (storeId==infos.get(i).shopid){
								cb_shouchang.setChecked(true);
							}
						}
					}else{
						Toast.makeText(UIUtils.getContext(),""+infos,Toast.LENGTH_SHORT).show();
					}
				}
			});
			protocol1.load();
		}

		// Checking sends status 1 and unchecking sends status 2 for this user and store; without a
		// login the box is reset to unchecked.
		cb_shouchang.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (MyFragment.userInfo!=null){
					CollectStoreProtocol collectStoreProtocol = new CollectStoreProtocol(getActivity());
					try {
						if(b){
							collectStatus=1;
							collectStoreProtocol.put("id",MyFragment.userInfo.id);
							collectStoreProtocol.put("shopid",storeId);
							collectStoreProtocol.put("status",1);
						}else {
							collectStatus=2;
							collectStoreProtocol.put("id",MyFragment.userInfo.id);
							collectStoreProtocol.put("shopid",storeId);
							collectStoreProtocol.put("status",2);
						}
					collectStoreProtocol.setOnNetWorkListener(new NetWorkListener<Integer>() {
						@Override
						public void refreshUI(Integer integer) {
							if (collectStatus==1){

							}

						}
					});
					// load sits inside the try, so a JSONException from any put skips the request.
					collectStoreProtocol.load();
				} catch (JSONException e) {
					e.printStackTrace();
				}}else{
					Toast.makeText(UIUtils.getContext(),"用户未登陆",Toast.LENGTH_SHORT).show();
					compoundButton.setChecked(false);
				}
			}
		});
	}

	/**
	 * 0 before any toggle, then the last status sent, 1 or 2.
	 */
	private int collectStatus = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_promptly_book://立即预定有桌台
				// Booking receives the store id, name, minimum spend and coordinates, plus the
				// address only when details have loaded.
				Intent intent = new Intent(getActivity(), PromptlyBookActivity.class);
				intent.putExtra("storeId", storeId);
				intent.putExtra("name",getIntent().getStringExtra("name"));
				intent.putExtra("payment", payment);
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				if (info!=null){
				intent.putExtra("place",info.place);}
				startActivity(intent);
				// Finishing here means backing out of the booking screen does not return to this
				// page.
				finish();
				break;
			case R.id.tv_promptly_yuyuediancai://立即点菜，没有桌台
				// Opens ordering without passing any store data.
				Intent intent1 = new Intent(getActivity(), BookSelectOrderActivity.class);
				startActivity(intent1);
				break;

			case R.id.rl_tuijian_layout://跳转到推荐详情页面
				Intent intent2 = new Intent(getActivity(), RecommendGreensActivity.class);
				// The cast requires the list's runtime type to be Serializable; before the
				// commodities load it passes null.
				intent2.putExtra("commodityInfos", (Serializable) commodityInfos);
				startActivity(intent2);
				break;

			case R.id.rl_user_comment://跳转到用户评论界面
				Intent intent3 = new Intent(getActivity(), BookUserCommentActivity.class);
				intent3.putExtra("storeId",storeId);
				intent3.putExtra("name",name);
				startActivity(intent3);
				break;

			case R.id.rl_canting_xinxi://跳转到餐厅信息界面
				Intent intent4 = new Intent(getActivity(), StoreInfoActivity.class);
				// Forwards the cached details, which are still null if the details request has not
				// completed.
				intent4.putExtra("info",info);
				startActivity(intent4);
				break;

			case R.id.rl_baocuo://报错页面
				showActionSheet();
				break;

			case R.id.iv_back:
				onBackPressed();
				break;
			default:
		}
	}

	public void showActionSheet() {
		/**
		 *   * 设置主题颜色 ，必须写在show方法的前面
		 */
		setTheme(R.style.ActionSheetStyle);
		// The order of these titles defines the index values handled in onOtherButtonClick, 0
		// through 4.
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("商户已关", "商户信息错误", "地址位置错误", "商家重复","其他")
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	/**
	 * Dismissing the sheet needs no action.
	 */
	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Indices 0, 2 and 3 post a complaint directly with the button's label as content; 1 and 4
		// open a free-text screen titled with that label, started from the application context,
		// which is why NEW_TASK is added.
		switch (index) {
			case 0:
				getUserComplaint("商户已关");
				break;

			case 1:
				Intent intent1 = new Intent(UIUtils.getContext(),UserCommetActivity.class);
				intent1.putExtra("title", "商户信息错误");
				intent1.putExtra("store_id", "" + storeId);
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				UIUtils.getContext().startActivity(intent1);
				break;

			case 2:
				getUserComplaint("地址位置错误");
				break;

			case 3:
				getUserComplaint("商家重复");
				break;

			case 4:
				Intent intent = new Intent(UIUtils.getContext(), UserCommetActivity.class);
				intent.putExtra("title", "其他");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("store_id","" + storeId);
				UIUtils.getContext().startActivity(intent);
				break;
		}
	}

	/**
	 * Requires a logged-in user, then posts the user id, complaint text, store id and phone as a
	 * JSON string plus its signature, and reports the server's status in a toast.
	 */
	public void getUserComplaint(String content) {
		if (MyFragment.userInfo == null) {
			Toast.makeText(UIUtils.getContext(),"用户未登陆",Toast.LENGTH_SHORT).show();
			return;
		}
		HttpUtils httpUtils = new HttpUtils();
		String url = Constant.USERCOMPLAINT;
		JSONObject object = new JSONObject();
		RequestParams params = new RequestParams();
		try {
			object.put("id", MyFragment.userInfo.id);
			object.put("content", content);
			object.put("shop_id", storeId);
			object.put("phone", MyFragment.userInfo.phone);
			String data = object.toString();
			// The signature is the MD5 of exactly the data string sent alongside it as a body
			// parameter.
			String sign = MD5Util.ToMD5(data);
			params.addBodyParameter("data",data);
			params.addBodyParameter("sign",sign);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object1 = new JSONObject(responseInfo.result);
					// A missing status defaults to "0", so only an explicit "1" counts as success;
					// an unparsable body is only logged.
					String status1 = object1.optString("status", "0");
					if (status1!=null&&status1.equals("1")){
						Toast.makeText(UIUtils.getContext(), "报错成功",Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(UIUtils.getContext(), "报错失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// Network failures show the library's message string as the toast text.
				Toast.makeText(UIUtils.getContext(), s,
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
