/*
 * Shows an order's details and lets the user pay a share of it or, once paid, send a status for
 * the order. initialize reads the order identity from the launching Intent, loads the order
 * through OrderInfoProtocol and fills the shop header, the goods list and the amount due. The pay
 * button opens an action sheet whose index picks one of four Pay2Protocol flows. Success swaps the
 * unpaid panel rl_pay for the paid panel ll_dengjiao, arriving through a network callback, the
 * Alipay handler, onActivityResult or the weixin_success broadcast. The two paid-panel checkboxes
 * each send a PrintOrderProtocol request with a different status.
 */
package com.dorrivex.baihui.activity.indent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.takeout.WeiXinPayLimit;
import com.dorrivex.baihui.activity.takeout.YinLianPayLimit;
import com.dorrivex.baihui.adapter.BaseListAdapter;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dao.GoodsBean;
import com.dorrivex.baihui.dao.OrderInfo2;
import com.dorrivex.baihui.dialog.PayDialog;
import com.dorrivex.baihui.pay.PayResult;
import com.dorrivex.baihui.pay.PayUtil;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.OrderInfoProtocol;
import com.dorrivex.baihui.protocol.Pay2Protocol;
import com.dorrivex.baihui.protocol.PrintOrderProtocol;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.widget.ActionSheet;
import com.dorrivex.baihui.widget.NoSlideListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*预点菜订单详情*/
public class OrderGreensActivity extends TitleBaseActivity implements ActionSheet.ActionSheetListener{
    @ViewInject(R.id.shop_img)
    private ImageView shop_img;
    @ViewInject(R.id.shop_ratingBar)
    private RatingBar shop_ratingBar;
    @ViewInject(R.id.store_name_text)
    private TextView store_name_text;
    /**
     * Checking this box sends status 1 for the order; bt_jiaoqi below sends status 2 the same way.
     */
    @ViewInject(R.id.bt_dengjiao)
    private CheckBox bt_dengjiao;
    @ViewInject(R.id.bt_jiaoqi)
    private CheckBox bt_jiaoqi;
    @ViewInject(R.id.bt_zhifu)
    private CheckBox bt_zhifu;
    /**
     * ll_dengjiao and rl_pay are always toggled together so exactly one shows: ll_dengjiao once
     * the order counts as paid, rl_pay while it is unpaid.
     */
    @ViewInject(R.id.ll_dengjiao)
    private LinearLayout ll_dengjiao;
    @ViewInject(R.id.rl_pay)
    private RelativeLayout rl_pay;
    @ViewInject(R.id.lv_my_listview)
    private NoSlideListView lv_my_listview;
    @ViewInject(R.id.tv_xiadan)
    private TextView tv_xiadan;
    @ViewInject(R.id.tv_zongjijine)
    private TextView tv_zongjijine;
    private Intent intent;
    /**
     * Order id and order_sn come from the launching Intent, with id falling back to 0 when the
     * extra is absent. Both go to OrderInfoProtocol and PrintOrderProtocol, while every
     * Pay2Protocol request sends order_sn under the key "id".
     */
    private int id;
    private String order_sn;
    private OrderInfoProtocol protocol;
    double total;
    /**
     * Shop rating, first taken from the "whole" extra and then replaced by the loaded order's
     * level.
     */
    double whole;
    /**
     * Read from the Intent; 0 selects the unpaid panel at startup, any other value the paid panel.
     */
    int pay_status;
    /**
     * Amount actually charged, scale times the goods total; it stays 0 until the order response
     * arrives, so the balance dialog shows 0 if opened earlier.
     */
    private double pay_total;
    private WeiXinPayLimit weiXinPayLimit;
    private YinLianPayLimit yinLianPayLimit;
    public mBroadcastReceiver broadcase;
    /**
     * Gets the "weixin_success" action in initialize, before onResume first registers the receiver
     * with it.
     */
    public IntentFilter filter = new IntentFilter();
    @Override
    protected int getContentView() {
        return R.layout.act_indent_greens_details;
    }
    /**
     * what-code that marks Alipay results posted from the payment thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    @Override
    protected void initialize() {
        super.initialize();
        setTitle("预点菜详情");
        // Created here because zhifubaoPay later sets the return URL on it and builds the payment
        // string with it.
        payUtil = new PayUtil();
        broadcase = new mBroadcastReceiver();
        filter.addAction("weixin_success");
        intent = getIntent();
        id= intent.getIntExtra("id",0);
        order_sn=intent.getStringExtra("order_sn");
        pay_status=intent.getIntExtra("pay_status",0);
        whole=intent.getDoubleExtra("whole",0);
        shop_ratingBar.setRating((float)whole);
        weiXinPayLimit = new WeiXinPayLimit(getActivity());
        yinLianPayLimit = new YinLianPayLimit(getActivity());
        // The panel is picked from the Intent's pay_status only; the order response does not
        // re-run this choice.
        if (pay_status==0){
            ll_dengjiao.setVisibility(View.GONE);
            rl_pay.setVisibility(View.VISIBLE);
        }else{
            ll_dengjiao.setVisibility(View.VISIBLE);
            rl_pay.setVisibility(View.GONE);
        }
        tv_xiadan.setText("订单: "+order_sn);
        protocol = new OrderInfoProtocol(this);
        try {
            protocol.put("id",id);
            protocol.put("order_sn",order_sn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The listener is attached first, then load issues the request.
        protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<OrderInfo2>() {
            @Override
            public void refreshUI(OrderInfo2 orderInfo2) {
                pay_status=orderInfo2.pay_status;
                whole=orderInfo2.level;
                shop_ratingBar.setRating((float)whole);
                // The logo list may be null or empty; only its first URL is shown.
                if (orderInfo2 != null && orderInfo2.logo != null && orderInfo2.logo.size() > 0) {
                    BitmapUtils bitmapUtils = new BitmapUtils(UIUtils.getContext());
                    bitmapUtils.display(shop_img,orderInfo2.logo.get(0));
                }
                store_name_text.setText(""+orderInfo2.shopname);
                OrdreInfo2Adapter adapter=new OrdreInfo2Adapter(orderInfo2.goods);
                lv_my_listview.setAdapter(adapter);
                // Sums each item's total locally, e.g. items of 12.5 and 7.5 give 20.0 shown as
                // "¥20.0"; with scale 0.5 pay_total becomes 10.0 and the button reads 50.0％ and
                // 10.0元.
                double total=0;
                for (int i=0;i<orderInfo2.goods.size();i++){
                    total+=orderInfo2.goods.get(i).total;
                }
                tv_zongjijine.setText("¥"+total);
                pay_total=orderInfo2.scale*total;
                bt_zhifu.setText("立即支付（"+orderInfo2.scale*100+"％金额）"+pay_total+"元");
            }
        });
        protocol.load();
        // Acts only when the box becomes checked; unchecking sends nothing, and each new check
        // sends another request.
        bt_dengjiao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (isCheck){
                    PrintOrderProtocol protocol = new PrintOrderProtocol(getActivity());
                try {
                    protocol.put("id",id);
                    protocol.put("order_sn",order_sn);
                    protocol.put("status",1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                protocol.load();
                }
            }
        });
        bt_jiaoqi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (isCheck){
                    PrintOrderProtocol protocol = new PrintOrderProtocol(getActivity());
                    try {
                        protocol.put("id",id);
                        protocol.put("order_sn",order_sn);
                        protocol.put("status",2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    protocol.load();
                }
            }
        });
        // The pay button does not pay directly; it opens the method picker.
        bt_zhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showActionSheet();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered on each resume, so the WeChat success broadcast is only
        // handled while the activity is in the foreground.
        registerReceiver(broadcase, this.filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcase != null)
            unregisterReceiver(broadcase);
    }

    public void showActionSheet() {
        // Switches the activity theme to ActionSheetStyle before the sheet is built.
        setTheme(R.style.ActionSheetStyle);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("余额支付", "银联支付", "微信支付", "支付宝")
                .setCancelableOnTouchOutside(true)
                .setListener(this)
                .show();
    }
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean b) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Indices outside 0–3 are ignored; changing the title order above requires changing these
        // cases too.
        switch (index){
            case 0:
                yuePay();
                break;
            case 1:
                yinLianPay();
                break;
            case 2:
                weiXinPay( );
                break;
            case 3:
                zhifubaoPay( );
                break;
        }
    }
    /**
     * Balance payment: the dialog shows pay_total and hands back the entered password, which is
     * sent as "paypassword" with code 5.
     */
    public  void yuePay(){
        PayDialog.show(getActivity(), "" + pay_total, new PayDialog.OnClickListener() {
            @Override
            public void onClick(View v, String password) {
                Pay2Protocol pay2Protocol = new Pay2Protocol(getActivity());
                pay2Protocol.setPayType(5);
                try {
                    pay2Protocol.put("id", order_sn);
                    pay2Protocol.put("code", 5);
                    pay2Protocol.put("paypassword", password);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pay2Protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<String>() {
                    @Override
                    public void refreshUI(String tn) {
                        // Any callback from the balance request is treated as success and flips to
                        // the paid panel.
                        ll_dengjiao.setVisibility(View.VISIBLE);
                        rl_pay.setVisibility(View.GONE);
                        Toast.makeText(UIUtils.getContext(), "支付成功", Toast.LENGTH_SHORT).show();
                    }
                });
                pay2Protocol.load();
            }
        });

    }
    /**
     * Requests payment data with code 4; a null reply shows the password-error toast, otherwise
     * the string is passed to WeiXinPayLimit as the prepay id. Completion is picked up here only
     * through mBroadcastReceiver.
     */
    public void weiXinPay(  ) {
        Pay2Protocol pay2Protocol = new Pay2Protocol(getActivity());
        pay2Protocol.setPayType(4);
        try {
            pay2Protocol.put("id", order_sn);
            pay2Protocol.put("code", 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pay2Protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<String>() {
            @Override
            public void refreshUI(String tn) {
                if (tn == null) {
                    Toast.makeText(UIUtils.getContext(), "密码错误或没有设置支付密码", Toast.LENGTH_SHORT).show();
                } else {
                    weiXinPayLimit.setPrepayId(tn);
                }
            }
        });
        pay2Protocol.httpLoad();
    }

   /**
    * Alipay flow: the server reply is JSON whose data object supplies the return URL, description
    * and amount used to build the payment string.
    */
   public void zhifubaoPay() {
       Pay2Protocol pay2Protocol = new Pay2Protocol(getActivity());
       pay2Protocol.setPayType(3);
       try {
           pay2Protocol.put("id", order_sn);
           pay2Protocol.put("code", 3);
       } catch (JSONException e) {
           e.printStackTrace();
       }
       pay2Protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<String>() {
           @Override
           public void refreshUI(String tn) {
               try {
                   JSONObject jsonObject  =new JSONObject(tn);
                   // A missing status defaults to "0" and so falls into the failure toast; a reply
                   // that is not JSON is caught and shows nothing.
                   String status = jsonObject.optString("status", "0");

                   if (status != null && status.equals("1")) {
                       JSONObject dataobject = jsonObject.optJSONObject("data");
                       String resutlurl = dataobject.optString("return_url", "");
                       String desc = dataobject.optString("desc", "");
                       String amount = dataobject.optString("amount", "");
                       payUtil.setResultUrl(resutlurl);
                       // desc is passed for both of the first two arguments, with order_sn as the
                       // order reference.
                       String payInfo = payUtil.paying(desc, desc, amount, order_sn);
                       payStaue(payInfo);
                   } else {
                       Toast.makeText(UIUtils.getContext(), "支付宝支付失败", Toast.LENGTH_SHORT).show();
                   }
               } catch (JSONException e) {
                   e.printStackTrace();
               }
           }
       });
       pay2Protocol.load();
    }
   /**
    * Requests a transaction number with code 2 and starts the UnionPay plugin with it; the
    * plugin's outcome comes back through onActivityResult.
    */
   public  void  yinLianPay(){
       Pay2Protocol pay2Protocol = new Pay2Protocol(getActivity());
       pay2Protocol.setPayType(2);
       try {
           pay2Protocol.put("id", order_sn);
           pay2Protocol.put("code", 2);
       } catch (JSONException e) {
           e.printStackTrace();
       }
       pay2Protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<String>() {
           @Override
           public void refreshUI(String tn) {
               if (tn == null) {
                   Toast.makeText(UIUtils.getContext(), "密码错误或没有设置支付密码", Toast.LENGTH_SHORT).show();
               } else {
                   yinLianPayLimit.doStartUnionPayPlugin(getActivity(), tn, "00");
               }
           }
       });
       pay2Protocol.httpLoad();
   }
    /**
     * Created with the activity on the main thread, so handleMessage runs there and can touch
     * views posted from the payment thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // "9000" flips to the paid panel, "8000" shows a result-pending message, and
                    // any other status shows failure.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ll_dengjiao.setVisibility(View.VISIBLE);
                        rl_pay.setVisibility(View.GONE);
                        Toast.makeText(getApplication(), "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(getApplication(), "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplication(), "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    private PayUtil payUtil;

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and its result
     * string is posted back as an SDK_PAY_FLAG message.
     */
    private void payStaue(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String msg = "";
            String str = data.getExtras().getString("pay_result");
            // Matching is case-insensitive; only "success" flips the panels, and an unrecognised
            // value leaves msg empty so an empty toast appears.
            if (str.equalsIgnoreCase("success")) {
                msg = "支付成功！";
                ll_dengjiao.setVisibility(View.VISIBLE);
                rl_pay.setVisibility(View.GONE);
            } else if (str.equalsIgnoreCase("fail")) {
                msg = "支付失败！";
            } else if (str.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付";
            }
            Toast.makeText(UIUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Renders each GoodsBean as name, unit price, quantity and line total, prefixing the money
     * values with ¥.
     */
    public class OrdreInfo2Adapter extends BaseListAdapter<GoodsBean> {

        public OrdreInfo2Adapter(List<GoodsBean> data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolp viewHolp ;
            // A new row inflates the item layout and caches its four TextViews in a ViewHolp
            // stored as the tag; recycled rows reuse that holder instead of searching again.
            if (convertView == null){
                viewHolp = new ViewHolp();
                convertView = UIUtils.inflate(R.layout.indent_order_greens_item);
                viewHolp.tv_caipin = (TextView)convertView.findViewById(R.id.tv_caipin);
                viewHolp.tv_danjia = (TextView)convertView.findViewById(R.id.tv_danjia);
                viewHolp.tv_fenshu = (TextView)convertView.findViewById(R.id.tv_fenshu);
                viewHolp.tv_zongjine = (TextView)convertView.findViewById(R.id.tv_zongjine);
                convertView.setTag(viewHolp);
            }else{
                viewHolp = (ViewHolp)convertView.getTag();
            }
            viewHolp.tv_caipin.setText(data.get(position).name);
            viewHolp.tv_danjia.setText("¥"+data.get(position).price);
            viewHolp.tv_fenshu.setText(""+data.get(position).num);
            viewHolp.tv_zongjine.setText("¥"+data.get(position).total);
            return  convertView;
        }
    }

    /**
     * Holds one row's four views: dish name, unit price, quantity and line total.
     */
    public class ViewHolp {
        public TextView tv_caipin;
        public TextView tv_danjia;
        public TextView tv_fenshu;
        public TextView tv_zongjine;
    }
    public class mBroadcastReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on "weixin_success", the single action in filter, by showing the paid
            // panel.
            if (intent.getAction().equals("weixin_success")) {
                ll_dengjiao.setVisibility(View.VISIBLE);
                rl_pay.setVisibility(View.GONE);
            }
        }
    }
}
