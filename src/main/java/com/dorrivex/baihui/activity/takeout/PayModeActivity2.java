/*
 * Runs the checkout screen in one of two modes set by the "form" extra: "take_away" builds the
 * goods list from the local DBDao cart and asks the server for the total, and "order" loads an
 * existing order from the server. The user picks an address, time, remark, invoice, one voucher
 * and a payment method, stored as the code in pay_status. The pay button either creates an order
 * (submetOrder) or updates the existing one (getChangeOrder), and on success both call getAppPay,
 * which branches on pay_status. Every request posts a JSON "data" string with a "sign" made from
 * it by MD5Util.ToMD5. A completed payment clears the cart tables and opens OrderActivity with
 * order_id and order_sn.
 */
package com.dorrivex.baihui.activity.takeout;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.indent.OrderActivity;
import com.dorrivex.baihui.activity.login.LoginActivity;
import com.dorrivex.baihui.activity.my.Address2Activity;
import com.dorrivex.baihui.activity.my.MyFragment;
import com.dorrivex.baihui.adapter.BaseListAdapter;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dao.AddressInfo;
import com.dorrivex.baihui.dao.GoodsItemBean;
import com.dorrivex.baihui.dao.VoucherInfo;
import com.dorrivex.baihui.db.DBDao;
import com.dorrivex.baihui.dialog.PayDialog;
import com.dorrivex.baihui.dialog.PromptDialog;
import com.dorrivex.baihui.dialog.SelectTimeDialog;
import com.dorrivex.baihui.pay.PayResult;
import com.dorrivex.baihui.pay.PayUtil;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.VoucherListProtocol;
import com.dorrivex.baihui.utils.Constant;
import com.dorrivex.baihui.utils.JsonUtils;
import com.dorrivex.baihui.utils.MD5Util;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.widget.MyGridView;
import com.dorrivex.baihui.widget.NoSlideListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayModeActivity2 extends TitleBaseActivity implements CompoundButton.OnCheckedChangeListener{
	/**
	 * Message "what" that payStaue's worker thread uses when it hands the payment result to
	 * mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	@ViewInject(R.id.nsv_listview)
	private NoSlideListView nsv_listview;
	@ViewInject(R.id.mgv_gridview)
	private MyGridView mgv_gridview;
	@ViewInject(R.id.rl_songcanbeizhu)
	private RelativeLayout rl_songcanbeizhu;
	@ViewInject(R.id.rl_meal_time)
	private RelativeLayout rl_meal_time;
	@ViewInject(R.id.cb_zhifubao_pay)
	private CheckBox cb_zhifubao_pay;
	@ViewInject(R.id.cb_weixi_pay)
	private CheckBox cb_weixi_pay;
	@ViewInject(R.id.cb_candao_pay)
	private CheckBox cb_candao_pay;
	@ViewInject(R.id.tv_box_fee)
	private TextView tv_box_fee;
	@ViewInject(R.id.tv_invoice)
	private CheckBox tv_invoice;
	@ViewInject(R.id.tv_errand)
	private TextView tv_errand;
	@ViewInject(R.id.tv_sum)
	private TextView tv_sum;
	@ViewInject(R.id.tv_pay)
	private TextView tv_pay;
	@ViewInject(R.id.rl_layout)
	private RelativeLayout rl_layout;
	@ViewInject(R.id.tv_songcan_time)
	private TextView tv_songcan_time;
	@ViewInject(R.id.tv_beizhu)
	private TextView tv_beizhu;
	@ViewInject(R.id.cb_yue_pay)
	private CheckBox cb_yue_pay;
	@ViewInject(R.id.cb_yinlian_pay)
	private CheckBox cb_yinlian_pay;
	@ViewInject(R.id.rl_fabiao)
	private RelativeLayout rl_fabiao;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_sex)
	private TextView tv_sex;
	@ViewInject(R.id.tv_lijain)
	private TextView tv_lijain;
	/**
	 * Amount shown in tv_sum and sent as "total". It is set from the server by getOrderTotal or
	 * getDetails and then raised or lowered as voucher boxes are toggled.
	 */
	private double total=0;
	private List<AddressInfo> list;
	private HttpUtils httpUtils;//网络请求框架
	private String mTime;
	private String beizhu;
	private List<GoodsItemBean> goodsItemBeans;
	private String name;
	private GoodsAdapter goodsAdapter;
	private DBDao db;//数据库类
	private int storeId;//商家id
	private int addressId;//地址id
	private double lijianyouhui;
	/**
	 * Starts at 1, so tapping pay before any box is checked follows the cash route.
	 */
	private int pay_status=1;//付款方式 1现金 2银联 3支付宝 4微信 5余额
	private String from="";
	private String order_id="";
	private String order_sn="";
	/**
	 * Zero means no voucher is chosen; "voucher" is added to a request only when this is nonzero.
	 */
	private int daijinId;
	/**
	 * getOrderTotal subtracts this from each fresh server total, so the voucher discount survives
	 * a change of payment method.
	 */
	private double daijinValue;//选中的代金券
	private CheckBox daijinBox;//选中的代金券（一单只用一张）
	/**
	 * When true, the next take_away pay tap creates a new order. Payment failure or cancel sets it
	 * to false, so a retry updates the order already created through getChangeOrder.
	 */
	private boolean is_order_and_pay_success=true;
	public double box_fee;
	public double errand;
	private YinLianPayLimit yinLianPayLimit;
	private WeiXinPayLimit weiXinPayLimit;
	/**
	 * Goods amount sent to GETORDERTOTAL. It is summed from count*price of the cart rows in
	 * initialize, or from each goods "total" in getDetails. Example: 2 × 12.5 plus 1 × 8.0 gives
	 * 33.0.
	 */
	private double request_total=0;
	private PayUtil payUtil;
	@Override
	protected int getContentView() {
		return R.layout.act_takeout_pay_mode;
	}
	@Override
	protected void initialize() {
		super.initialize();
		setTitle("支付");
		yinLianPayLimit=new YinLianPayLimit(getActivity());
		weiXinPayLimit=new WeiXinPayLimit(getActivity());
		payUtil=new PayUtil();
		httpUtils=new HttpUtils();
		Intent intent = getIntent();
		// equals is called on this value, so callers must pass the extra. Any value other than the
		// two handled ones leaves the goods list and totals unset.
		from=intent.getStringExtra("form");//来源：take_away 外卖，order 点菜
		if(from.equals("take_away")){
			name = intent.getStringExtra("name");
			storeId=intent.getIntExtra("storeId", 0);
			db=new DBDao(PayModeActivity2.this);
			goodsItemBeans = db.queryGoodsAll(name);
			// Adds every cart row, including seasoning rows, to request_total before the total
			// request is sent.
			if(goodsItemBeans!=null && goodsItemBeans.size()>0){
				for(int i=0;i<goodsItemBeans.size();i++){
					request_total=request_total+(goodsItemBeans.get(i).count*goodsItemBeans.get(i).price);
				}
			}
			// Must run after storeId and request_total are set, because both go into the request
			// body.
			getOrderTotal();
			goodsAdapter = new GoodsAdapter(goodsItemBeans);
			nsv_listview.setAdapter(goodsAdapter);
		}else if(from.equals("order")){
			// id and order_sn name the existing order. getDetails fills goods, fees and total from
			// the server asynchronously.
			order_id=getIntent().getStringExtra("id");
			order_sn=getIntent().getStringExtra("order_sn");
			getDetails();
		}
		//-------获取地址-----------------
		if(MyFragment.userInfo!=null){
			// The address request needs MyFragment.userInfo.id, so guests get no default address.
			updateAddress();
		}
		rl_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both targets use request code 0. onActivityResult tells the results apart by
				// resultCode only, with 102 carrying a chosen address.
				if(MyFragment.userInfo!=null){
					Intent intent=new Intent(getActivity(),Address2Activity.class);
					startActivityForResult(intent, 0);//请求地址列表
				}else{
					Intent intent=new Intent(getActivity(),LoginActivity.class );
					startActivityForResult(intent, 0);
				}
			}
		});
		//支付
		tv_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every code from 1 to 5 takes the same route, and pay_status only matters later
				// in getAppPay. "order" always updates the existing order, while "take_away"
				// creates or updates depending on is_order_and_pay_success.
				switch (pay_status) {
				case 1:
					if(from.equals("order")){
						//点菜
						getChangeOrder();
					}else if(from.equals("take_away")){
						//外卖
						if(is_order_and_pay_success){
							//新下单
							submetOrder();
						}else{
							//已下单则修改订单
							getChangeOrder();
						}
					}

					break;
				case 2:
					if(from.equals("order")){
						//点菜
						getChangeOrder();
					}else if(from.equals("take_away")){
						//外卖
						if(is_order_and_pay_success){
							//新下单
							submetOrder();
						}else{
							//已下单则修改订单
							getChangeOrder();
						}
					}

					break;
				case 3:
					if(from.equals("order")){
						//点菜
						getChangeOrder();
					}else if(from.equals("take_away")){
						//外卖
						if(is_order_and_pay_success){
							//新下单
							submetOrder();
						}else{
							//已下单则修改订单
							getChangeOrder();
						}
					}
					break;
				case 4:
					if(from.equals("order")){
						//点菜
						getChangeOrder();
					}else if(from.equals("take_away")){
						//外卖
						if(is_order_and_pay_success){
							//新下单
							submetOrder();
						}else{
							//已下单则修改订单
							getChangeOrder();
						}
					}
					break;
				case 5:
					if(from.equals("order")){
						//点菜
						getChangeOrder();
					}else if(from.equals("take_away")){
						//外卖
						if(is_order_and_pay_success){
							//新下单
							submetOrder();
						}else{
							//已下单则修改订单
							getChangeOrder();
						}
					}
					break;
				default:
					break;
				}
			}
		});
		//送餐时间
		rl_meal_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen time is kept in mTime, which is sent as "time" only when it is not
				// null.
				SelectTimeDialog.show(getActivity(), new SelectTimeDialog.OnReturnTimeListener() {
					@Override
					public void onTime(String time) {
						mTime=time;
						tv_songcan_time.setText(mTime+"");
					}
				});
			}
		});
		//---获取代金券列表（登录用户的）
		if(MyFragment.userInfo!=null){
			// The voucher list loads only for a logged-in user, and the request carries that
			// user's id.
			VoucherListProtocol protocol=new VoucherListProtocol(getActivity());
			try {
				protocol.put("id", MyFragment.userInfo.id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<List<VoucherInfo>>() {
				@Override
				public void refreshUI(List<VoucherInfo> voucherInfos) {
					// Each voucher row gets a checkbox whose listener adjusts total, daijinValue
					// and daijinId.
					DaiJinJuan daiJinJuan=new DaiJinJuan(voucherInfos);
					mgv_gridview.setAdapter(daiJinJuan);
				}
			});
			protocol.httpLoad();
		}
		//订单备注
		rl_songcanbeizhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The remark screen's result comes back with resultCode 100 and a "beizhu" extra.
				Intent intent=new Intent(getActivity(),BeiZhuActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		//---------------选择支付方式--------------
		cb_zhifubao_pay.setOnCheckedChangeListener(this);
		cb_candao_pay.setOnCheckedChangeListener(this);
		cb_weixi_pay.setOnCheckedChangeListener(this);
		cb_yue_pay.setOnCheckedChangeListener(this);
		cb_yinlian_pay.setOnCheckedChangeListener(this);
	}
	//支付方式
	@Override
	public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
		switchPay((CheckBox) buttonView, isChecked);
	}
	/**
	 * Gives the tapped box's code to pay_status and restores that box's own state after clearing
	 * the rest. The switch reads only the id, so unchecking a box still sets pay_status to that
	 * box's code.
	 */
	public void switchPay(CheckBox buttonView,boolean isChecked){
		// Each setChecked that changes a box's state calls onCheckedChanged and so re-enters this
		// method, so any change here runs inside those nested calls too.
		cb_zhifubao_pay.setChecked(false);
		cb_candao_pay.setChecked(false);
		cb_weixi_pay.setChecked(false);
		cb_yue_pay.setChecked(false);
		cb_yinlian_pay.setChecked(false);
		// Codes: 1 cash, 2 yinlian, 3 Alipay, 4 weixin, 5 balance. Every case except cash asks the
		// server again, because getOrderTotal sends payfunction and the total may depend on it.
		switch (buttonView.getId()) {
		case R.id.cb_zhifubao_pay:
			pay_status=3;
			getOrderTotal();
			break;
		case R.id.cb_weixi_pay:
			pay_status=4;
			getOrderTotal();
			break;
		case R.id.cb_yue_pay:
			pay_status=5;
			getOrderTotal();
			break;
		case R.id.cb_yinlian_pay:
			pay_status=2;
			getOrderTotal();
			break;
		case R.id.cb_candao_pay:
			// Cash does not refresh the total, so the last server total stays on screen.
			pay_status=1;
			break;
		default:
			break;
		}
		// Sets the tapped box back to the state the user chose, after all five were cleared above.
		buttonView.setChecked(isChecked);
	}
	//------------------访问地址--------------------------------
	public void updateAddress(){
		updateData();
	}
	/**
	 * Posts the user id to GET_ADDRESS and fills the address header from the list the server
	 * returns.
	 */
	private void updateData(){
		if(MyFragment.userInfo!=null){
			JSONObject json=new JSONObject();
			try {
				json.put("id", MyFragment.userInfo.id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String data=json.toString();
			String sign= MD5Util.ToMD5(data);
			RequestParams params=new RequestParams();
			params.addBodyParameter("data", data);
			params.addBodyParameter("sign", sign);
			httpUtils.send(HttpRequest.HttpMethod.POST, Constant.GET_ADDRESS, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					list = JsonUtils.getAddressInfoList(responseInfo.result.toString());
					// The loop does not break, so if several entries have status 1, the last one
					// sets addressId and the displayed fields.
					if(list.size()>0){
						for(int i=0;i<list.size();i++){
							AddressInfo info=list.get(i);
							if(info.status==1){
								addressId=info.id;
								tv_name.setText(info.name);
								if(info.sex==1){
									tv_sex.setText("男");
								}else if(info.sex==2){
									tv_sex.setText("女");
								}
								tv_phone.setText(info.phone);
								tv_address.setText("    "+info.address+"      "+info.house_number);
							}
						}
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
		}
	}
	//---提交订单--
	public void submetOrder(){
		// Reads MyFragment.userInfo.id, so a user must be logged in. It sends goods, shop,
		// address, total, payment code and options to SAVEORDER, stores the returned id and
		// order_sn, then starts payment.
		JSONObject object=new JSONObject();
		RequestParams params=new RequestParams();
		try {
			object.put("userid", MyFragment.userInfo.id);
			object.put("shop_id", storeId);
			object.put("location", addressId);
			// goodsData sends only main dishes, with each dish's seasoning rows packed into its
			// "relish" string.
			object.put("goods", goodsData());
			object.put("total", total);
			object.put("payfunction", pay_status);
			if(mTime!=null){
				object.put("time", mTime);
			}
			// If no remark was entered, beizhu is null, and Android's JSONObject.put with a null
			// value leaves "remark" out.
			object.put("remark", beizhu);
			if(tv_invoice.isChecked()){
				object.put("is_invoice", 1);
			}else{
				object.put("is_invoice",0);
			}
			if(daijinId!=0){
				object.put("voucher", daijinId);
			}
			String data=object.toString();
			String sign=MD5Util.ToMD5(data);
			params.addBodyParameter("data", data);
			params.addBodyParameter("sign", sign);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.SAVEORDER, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object=new JSONObject(responseInfo.result);
					// A missing status defaults to "0". It counts as failure, and no message is
					// shown.
					String status=object.optString("status", "0");
					if(object.has("data")){
						JSONObject data=object.optJSONObject("data");
						// order_id and order_sn are stored before payment, so later getChangeOrder
						// and OrderActivity calls use this order.
						if(status!=null && status.equals("1") && data!=null){
							order_id=data.optString("id", "");
							order_sn=data.optString("order_sn", "");
							if(pay_status==1){
								getAppPay(order_sn, "");
							}else if(pay_status==2){
								getAppPay(order_sn, "");
							}else if(pay_status==3){
								getAppPay(order_sn, "");
							}else if(pay_status==4){
								getAppPay(order_sn, "");
							}else if(pay_status==5){
								// Balance payment first asks for a password in PayDialog, showing
								// total. getAppPay runs only after the dialog returns it.
								PayDialog.show(getActivity(), total+"",new PayDialog.OnClickListener() {
									@Override
									public void onClick(View v, String password) {
										getAppPay(order_sn, password);
									}
								});
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	//提交菜品
	public JSONArray goodsData() throws JSONException{
		// Example: a medium noodle row with id 3, count 2 and price 12.0 becomes
		// {"id":"3","num":"2","name":…,"type":"2","price":"12.0","relish":…}. Numbers are sent as
		// strings.
		JSONArray array=new JSONArray();
		for(int i=0;i<goodsItemBeans.size();i++){
			// Rows with isGoods false are seasoning rows and are sent only inside a dish's relish
			// string.
			if(goodsItemBeans.get(i).isGoods){
				JSONObject obj=new JSONObject();
				obj.put("id",goodsItemBeans.get(i).id+"");
				obj.put("num", goodsItemBeans.get(i).count+"");
				obj.put("name", goodsItemBeans.get(i).commodityName);
				obj.put("type", goodsItemBeans.get(i).size+"");
				obj.put("price", goodsItemBeans.get(i).price+"");
				obj.put("relish", relish(goodsItemBeans, goodsItemBeans.get(i).commodityName, goodsItemBeans.get(i).size));
				array.put(obj);
			}
		}
		return array;
	}
	//一个菜品（名称、规格）的加料："id,name,count,price|..."（预约点菜也这样提交）
	public static String relish(List<GoodsItemBean> goodsItemBeans, String name, int size){
		int n=0;
		StringBuffer sb=new StringBuffer();
		for(int j=0;j<goodsItemBeans.size();j++){
			if((name.equals(goodsItemBeans.get(j).commodityName))
					&& (size==goodsItemBeans.get(j).size) && (goodsItemBeans.get(j).flavourName!=null)){
				if(n>0){
					sb.append("|");
				}
				sb.append(goodsItemBeans.get(j).id+"");
				sb.append(",");
				sb.append(goodsItemBeans.get(j).flavourName);
				sb.append(",");
				sb.append(goodsItemBeans.get(j).count+"");
				sb.append(",");
				sb.append(goodsItemBeans.get(j).price+"");
				n++;
			}
		}
		return sb.toString();
	}
	/**
	 * Lists the cart or order rows. Dishes show a portion label for size 1, 2 or 3, and seasoning
	 * rows show their flavour name.
	 */
	public class GoodsAdapter extends BaseListAdapter<GoodsItemBean>{
		public GoodsAdapter(List<GoodsItemBean> data) {
			super(data);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHelp viewHelp;
			// Reuses a recycled row through the ViewHelp stored in its tag, so findViewById runs
			// once per row view.
			if(convertView==null){
				viewHelp=new ViewHelp();
				convertView=UIUtils.inflate(R.layout.act_pay_goods_item);
				viewHelp.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
				viewHelp.tv_money=(TextView) convertView.findViewById(R.id.tv_money);
				convertView.setTag(viewHelp);
			}else{
				viewHelp=(ViewHelp) convertView.getTag();
			}
			// Size 0 and any size above 3 show the plain name.
			if(data.get(position).isGoods){
				if(data.get(position).size==0){
					viewHelp.tv_name.setText(data.get(position).commodityName);
				}else if(data.get(position).size==1){
					viewHelp.tv_name.setText(data.get(position).commodityName+"(小份)");
				}else if(data.get(position).size==2){
					viewHelp.tv_name.setText(data.get(position).commodityName+"(中份)");
				}else if(data.get(position).size==3){
					viewHelp.tv_name.setText(data.get(position).commodityName+"(大份)");
				}else{
					viewHelp.tv_name.setText(data.get(position).commodityName);
				}
			}else{
				viewHelp.tv_name.setText(data.get(position).flavourName+"(调料)");
			}
			// Shows the stored unit price next to the count, not count times price.
			viewHelp.tv_money.setText("x "+data.get(position).count+"   ￥"+data.get(position).price+"元");
			return convertView;
		}
	}
	/**
	 * Holds a row's two text views in the view's tag for reuse by GoodsAdapter.
	 */
	public class ViewHelp{
		public TextView tv_name;
		public TextView tv_money;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 100 brings a remark and 102 brings an address. Any other result is checked
		// for a "pay_result" extra.
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==100){
			beizhu = data.getStringExtra("beizhu");
			tv_beizhu.setText(beizhu);
		}else if(resultCode==102){
			//点击地址列表，刷新地址
			addressId=data.getIntExtra("id", 0);
			// Name, phone and address come from the address screen's extras, and addressId is set
			// just above for later requests.
			String name=data.getStringExtra("name");
			tv_name.setText(name+"");
			// If the extra is missing, sex defaults to 1, which shows 男.
			int sex=data.getIntExtra("sex", 1);
			if(sex==1){
				tv_sex.setText("男");
			}else if(sex==2){
				tv_sex.setText("女");
			}
			tv_phone.setText(data.getStringExtra("phone"));
			tv_address.setText("    "+data.getStringExtra("address")//地址+省市
					+"      "+data.getStringExtra("house_number"));//门牌号
		}else{
			// Results without a pay_result extra, such as a login returning, are ignored here.
			if(data!=null && data.hasExtra("pay_result")){
				String msg="";
				/**
				 * 对于以下三种情况做不同的结果处理，支付成功、支付失败以及支付取消。
				 */
				// pay_result 为支付结果
				String str = data.getExtras().getString("pay_result");
				// Success clears both cart tables and closes this screen, so the cart is empty on
				// return.
				if (str.equalsIgnoreCase("success")) {
					msg = "支付成功！";
					is_order_and_pay_success=true;
					DBDao db=new DBDao(UIUtils.getContext());
					db.deleteCommodityAll();
					db.deleteRelishAll();
					Intent intent=new Intent(getActivity(),OrderActivity.class);
					// Needs order_id to be numeric, because Integer.parseInt is applied to it.
					intent.putExtra("id", Integer.parseInt(order_id));
					intent.putExtra("order_sn", order_sn);
					startActivity(intent);
					getActivity().finish();

				} else if (str.equalsIgnoreCase("fail")) {
					msg = "支付失败！";
					is_order_and_pay_success=false;
				} else if (str.equalsIgnoreCase("cancel")) {
					msg = "用户取消了支付";
					is_order_and_pay_success=false;
				}
				Toast.makeText(UIUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
			}
		}
	}
	//点菜订单
	public void getDetails(){
		// Loads an existing order by id and order_sn from GETORDERINFO and fills storeId, the
		// goods rows, fees and total from the response.
		JSONObject object=new JSONObject();
		RequestParams params=new RequestParams();
		try {
			object.put("id", order_id);
			object.put("order_sn",order_sn);
			String data=object.toString();
			String sign=MD5Util.ToMD5(data);
			params.addBodyParameter("data", data);
			params.addBodyParameter("sign", sign);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.GETORDERINFO, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("test","====resutl=orderDetail=="+responseInfo.result.toString());
				try {
					JSONObject object=new JSONObject(responseInfo.result.toString());
					String status=object.optString("status", "0");
					if(status!=null && status.equals("1")){
						JSONObject data=object.optJSONObject("data");
						// The server sends shop_id as text, so it is converted before use in
						// getOrderTotal.
						storeId=Integer.valueOf(data.optString("shop_id", ""));
						JSONArray goods=data.optJSONArray("goods");
						if(goods!=null && goods.length()>0){
							goodsItemBeans = new ArrayList<GoodsItemBean>();
							for(int i=0;i<goods.length();i++){
								JSONObject good_object=goods.getJSONObject(i);
								GoodsItemBean bean=new GoodsItemBean();
								bean.commodityName=good_object.optString("name", "");
								bean.price=good_object.optDouble("price", 0);
								bean.count=good_object.optInt("num", 0);
								bean.size=good_object.optInt("type", 0);
								// Uses each item's own "total" field rather than price times num.
								request_total=request_total+good_object.optDouble("total", 0);
								bean.isGoods=true;
								goodsItemBeans.add(bean);
							}
						}
						//---------
						errand=data.optDouble("errand", 0);
						box_fee=data.optDouble("box_fee", 0);
						order_id=data.optString("id", "");
						// This total comes straight from the server with no voucher taken off.
						// Vouchers change it only when their boxes are toggled later.
						total=data.optDouble("total", 0);
						goodsAdapter = new GoodsAdapter(goodsItemBeans);
						nsv_listview.setAdapter(goodsAdapter);
						goodsAdapter.notifyDataSetChanged();
						tv_box_fee.setText("￥"+box_fee+"元");
						tv_errand.setText("￥"+errand+"元");
						tv_sum.setText("共￥"+total+"元");
					}else{
						Toast.makeText(getApplication(), "请求服务器失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	//--------------总价------------
	public void getOrderTotal(){
		// Asks GETORDERTOTAL for fees, discount and payable total from shop, goods amount and
		// payment code, then redraws the summary.
		JSONObject object=new JSONObject();
		RequestParams params=new RequestParams();
		try {
			if(MyFragment.userInfo!=null){
				object.put("id", MyFragment.userInfo.id);
			}
			object.put("shopid", storeId);
			// Sends request_total and payfunction as strings. Example: request_total 33.0 and
			// pay_status 3 give "33.0" and "3".
			object.put("total", request_total+"");
			object.put("payfunction", pay_status+"");
			String data=object.toString();
			String sign=MD5Util.ToMD5(data);
			params.addBodyParameter("data", data);
			params.addBodyParameter("sign", sign);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.GETORDERTOTAL, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object=new JSONObject(responseInfo.result);
					String status=object.optString("status", "0");
					if(status!=null && status.equals("1")){
						errand=object.optDouble("errand", 0);
						box_fee=object.optDouble("box_fee", 0);
						// Example: a server total of 40.0 with a voucher worth 5.0 shows 35.0.
						// With no voucher, daijinValue is 0.
						total=object.optDouble("total", 0)-daijinValue;
						lijianyouhui=object.optDouble("cutvalue", 0);
						tv_sum.setText("共￥"+total+"元");
						tv_box_fee.setText("￥"+box_fee+"元");
						tv_errand.setText("￥"+errand+"元");
						tv_lijain.setText("￥"+lijianyouhui+"元");

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	//-----------订单变动-------------------
	public void getChangeOrder(){
		// Updates the stored order, from a take_away retry or an "order" mode order, with the
		// current choices, and on success starts payment the same way as submetOrder.
		JSONObject object=new JSONObject();
		RequestParams params=new RequestParams();
		try {
			object.put("id", ""+order_id);
			object.put("order_sn", ""+order_sn);
			// Sends "location" only after an address has been chosen or loaded, so the server
			// keeps the order's address otherwise.
			if(addressId>0){
				object.put("location", addressId);
			}
			object.put("total", total);
			object.put("payfunction", pay_status);
			if(mTime!=null){
				object.put("time", mTime);
			}
			object.put("remark", beizhu);
			if(tv_invoice.isChecked()){
				object.put("is_invoice", 1);
			}else{
				object.put("is_invoice",0);
			}
			if(daijinId!=0){
				object.put("voucher", daijinId);
			}
			String data=object.toString();
			String sign=MD5Util.ToMD5(data);
			params.addBodyParameter("data", data);
			params.addBodyParameter("sign", sign);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Goods are not resent, so changes here cover address, time, remark, invoice, voucher,
		// total and payment code.
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.UPDATEORDER, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object=new JSONObject(responseInfo.result);
					String status=object.optString("status","0");
					if(status!=null && status.equals("1")){
						// Every code except balance goes straight to getAppPay with an empty
						// password.
						if(pay_status==1){
							getAppPay(order_sn, "");
						}else if(pay_status==2){
							//银联支付
							getAppPay(order_sn, "");
						}else if(pay_status==3){
							//支付宝支付
							getAppPay(order_sn, "");
						}else if(pay_status==4){
							//微信支付
							getAppPay(order_sn, "");
						}else if(pay_status==5){
							//余额支付
							PayDialog.show(getActivity(), total+"",new PayDialog.OnClickListener() {
								@Override
								public void onClick(View v, String password) {
									getAppPay(order_sn, password);
								}
							});

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	//------------获取支付数据-----------------
	public void getAppPay(String order_sn,String paypassword){
		// Posts order_sn as "id" with the payment code to FRONTCONSUMER and acts on the result for
		// each method.
		JSONObject object=new JSONObject();
		RequestParams params=new RequestParams();
		try {
			object.put("id", order_sn);
			// A password goes out only for balance payment, because the other callers pass "".
			if(paypassword!=null && paypassword.length()>0){
				object.put("paypassword", paypassword);
			}
			// The server reads the payment method from "code", which is the current pay_status.
			object.put("code", ""+pay_status);
			String data=object.toString();
			String sign=MD5Util.ToMD5(data);
			params.addBodyParameter("data", data);
			params.addBodyParameter("sign", sign);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.FRONTCONSUMER, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String result=responseInfo.result.toString();
					// Drops everything before the first "{" so the rest parses as one JSON object.
					result=result.substring(result.indexOf("{"), responseInfo.result.length());
					JSONObject object=new JSONObject(result);
					String status=object.optString("status", "0");
					String errorCode=object.optString("errorCode", "0");
					// Only cash and balance change is_order_and_pay_success here. The other
					// methods report later through onActivityResult or mHandler.
					if(pay_status==1){
						if(status!=null && status.equals("1")){
							is_order_and_pay_success=true;
							//现金支付
							DBDao db=new DBDao(UIUtils.getContext());
							db.deleteCommodityAll();
							db.deleteRelishAll();
							Intent intent=new Intent(getActivity(),OrderActivity.class);
							intent.putExtra("id", Integer.parseInt(order_id));
							intent.putExtra("order_sn", order_sn);
							startActivity(intent);
							getActivity().finish();
						}else{
							is_order_and_pay_success=false;
							Toast.makeText(UIUtils.getContext(), "提交订单失败", Toast.LENGTH_SHORT).show();
						}
					}else if(pay_status==2){
						// For yinlian, the "data" string goes to yinLianPayLimit together with the
						// fixed mode argument "00".
						if(status!=null && status.equals("1")){
							//银联支付
							String tn=object.optString("data", "");
							yinLianPayLimit.doStartUnionPayPlugin(getActivity(), tn, "00");
						}else{
							Toast.makeText(UIUtils.getContext(), "银联支付失败", Toast.LENGTH_SHORT).show();
						}
					}else if(pay_status==3){
						//支付宝支付
						if(status!=null && status.equals("1")){
							// For Alipay, payUtil builds the order string from desc, amount and
							// order_sn after return_url is set, and payStaue runs it.
							JSONObject data=object.optJSONObject("data");
							String resutlurl=data.optString("return_url","");
							String desc=data.optString("desc", "");
							String amount=data.optString("amount", "");
							payUtil.setResultUrl(resutlurl);
							String payInfo= payUtil.paying(desc,desc,amount,order_sn);
							payStaue(payInfo);
						}else{
							Toast.makeText(UIUtils.getContext(), "支付宝支付失败", Toast.LENGTH_SHORT).show();
						}
					}else if(pay_status==4){
						//微信支付
						if(status!=null && status.equals("1")){
							// For weixin, only the prepay_id is handed to weiXinPayLimit.
							JSONObject data =object.optJSONObject("data");
							String tn=data.optString("prepay_id", "");
							weiXinPayLimit.setPrepayId(tn);
						}else{
							Toast.makeText(UIUtils.getContext(), "微信支付失败", Toast.LENGTH_SHORT).show();
						}
					}else if(pay_status==5){
						//余额支付
						if(status!=null && status.equals("1")){
							is_order_and_pay_success=true;
							PromptDialog.show(getActivity(), R.string.dialog_title, "订单成功", true, false, null, null, false, new PromptDialog.OnClickListener() {
								@Override
								public void onClick(PromptDialog dialog, int which) {
									//清除数据库中选择的商品
									DBDao db=new DBDao(UIUtils.getContext());
									db.deleteCommodityAll();
									db.deleteRelishAll();
									Intent intent=new Intent(getActivity(),OrderActivity.class);
									intent.putExtra("id", Integer.parseInt(order_id));
									intent.putExtra("order_sn", order_sn);
									startActivity(intent);
									getActivity().finish();
								}
							});

						}else if(status!=null && status.equals("0")){
							is_order_and_pay_success=false;
							// This code gets the wrong-password message, and any other error code
							// gets the busy message.
							if(errorCode!=null && errorCode.equals("40035")){
								Toast.makeText(UIUtils.getContext(), "支付密码错误", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(UIUtils.getContext(), "系统繁忙", Toast.LENGTH_SHORT).show();
							}

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * PayTask.pay blocks until the payment UI finishes, so it runs on a new thread, and the result
	 * is sent to mHandler on the main thread.
	 */
	private void payStaue(final String payInfo) {

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(getActivity());
				// 调用支付接口
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// Passes the raw result string as msg.obj, and mHandler casts it back to String.
				mHandler.sendMessage(msg);
			}
		};
		// A new thread is started for each Alipay attempt.
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Created in a field initializer, so it is bound to the main looper and can touch views and
	 * start activities.
	 */
	private  Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Parses the raw Alipay result and compares its status text with the codes below.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// The same success steps as the other methods: clear the cart tables, open
					// OrderActivity and finish.
					is_order_and_pay_success=true;
					DBDao db=new DBDao(UIUtils.getContext());
					db.deleteCommodityAll();
					db.deleteRelishAll();
					Intent intent=new Intent(getActivity(),OrderActivity.class);
					intent.putExtra("id", Integer.parseInt(order_id));
					intent.putExtra("order_sn", order_sn);
					startActivity(intent);
					getActivity().finish();
					Toast.makeText(getApplication(), "支付成功", Toast.LENGTH_SHORT).show();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						// A pending result leaves is_order_and_pay_success unchanged, so the next
						// tap follows whatever route was set before.
						Toast.makeText(getApplication(), "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// Any other status counts as failure, so the next take_away tap updates
						// the order already created.
						is_order_and_pay_success=false;
						// 其他值就可以判断为支付失败
						Toast.makeText(getApplication(), "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Voucher grid adapter. Each row is inflated fresh and gets its own checkbox listener, and
	 * daijinBox keeps one box checked at a time.
	 */
	public class DaiJinJuan extends BaseListAdapter<VoucherInfo>{
		public DaiJinJuan(List<VoucherInfo> data) {
			super(data);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// No view recycling, so a row's listener is always bound to that row's position.
			View view=UIUtils.inflate(R.layout.book_order_item3);
			CheckBox cb=(CheckBox) view.findViewById(R.id.cb_daijinjuan);
			TextView name=(TextView) view.findViewById(R.id.tv_name);
			name.setText(data.get(position).name);

			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Unchecking the earlier box fires its own listener first, which adds its
					// value back before this one is taken off. Example: total 50, check A (5)
					// gives 45, then check B (8) gives 50 then 42.
					if(isChecked && daijinBox!=null && daijinBox!=buttonView){
						//一单只用一张：先取消前一张
						daijinBox.setChecked(false);
					}
					// The same value is moved both into total and into daijinValue, so
					// getOrderTotal can take it off again.
					if(isChecked){
						total=total-data.get(position).value;
					}else{
						total=total+data.get(position).value;
					}
					daijinValue=daijinValue+(isChecked?data.get(position).value:-data.get(position).value);
					tv_sum.setText("共￥"+total+"元");
					// Records the new choice so it is sent as "voucher" and can be unchecked when
					// another is picked.
					if(isChecked){
						daijinId=data.get(position).id;
						daijinBox=(CheckBox) buttonView;
					}else if(daijinId==data.get(position).id){
						daijinId=0;
						daijinBox=null;
					}
				}
			});
			return view;
		}
	}
}
