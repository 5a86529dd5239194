/*
 * Shows an existing takeout order's cart, fees, delivery address and vouchers, lets the user pick
 * a payment method, and submits the order through one of four payment paths. initialize asks the
 * server for the order details, then reads the shop's cart rows from the local database to build
 * the goods list and the running total. When a user is logged in, it also fetches the default
 * address and the voucher list. The pay button dispatches on pay_status to an updataOrder method;
 * each sends the same order body through PayProtocol, and every path except cash on delivery then
 * sends a Pay2Protocol request keyed by the returned order number. Shared fields such as total,
 * daijinId, addressId, mTime and beizhu are filled by network callbacks, dialogs and
 * onActivityResult before the payment methods read them.
 */
package com.dorrivex.baihui.activity.indent;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.login.LoginActivity;
import com.dorrivex.baihui.activity.my.Address2Activity;
import com.dorrivex.baihui.activity.my.MyFragment;
import com.dorrivex.baihui.activity.takeout.BeiZhuActivity;
import com.dorrivex.baihui.activity.takeout.WeiXinPayLimit;
import com.dorrivex.baihui.activity.takeout.YinLianPayLimit;
import com.dorrivex.baihui.adapter.BaseListAdapter;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dao.AddressInfo;
import com.dorrivex.baihui.dao.GoodsItemBean;
import com.dorrivex.baihui.dao.OrderDetailsInfo;
import com.dorrivex.baihui.dao.OrderInfo;
import com.dorrivex.baihui.dao.VoucherInfo;
import com.dorrivex.baihui.db.DBDao;
import com.dorrivex.baihui.dialog.PayDialog;
import com.dorrivex.baihui.dialog.PromptDialog;
import com.dorrivex.baihui.dialog.SelectTimeDialog;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.OrderDetailsProtocol;
import com.dorrivex.baihui.protocol.Pay2Protocol;
import com.dorrivex.baihui.protocol.PayProtocol;
import com.dorrivex.baihui.protocol.VoucherListProtocol;
import com.dorrivex.baihui.utils.Constant;
import com.dorrivex.baihui.utils.JsonUtils;
import com.dorrivex.baihui.utils.MD5Util;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.widget.MyGridView;
import com.dorrivex.baihui.widget.NoSlideListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own five payment checkboxes so that switchPay can keep at most one of them
 * checked and map it to a pay_status code.
 */
public class PayModeActivity3 extends TitleBaseActivity implements CompoundButton.OnCheckedChangeListener {

    @ViewInject(R.id.cb_zhifubao_pay)
    private CheckBox cb_zhifubao_pay;
    @ViewInject(R.id.cb_candao_pay)
    private CheckBox cb_candao_pay;
    @ViewInject(R.id.cb_weixi_pay)
    private CheckBox cb_weixi_pay;
    @ViewInject(R.id.cb_yue_pay)
    private CheckBox cb_yue_pay;

    @ViewInject(R.id.cb_yinlian_pay)
    private CheckBox cb_yinlian_pay;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_sum)
    private TextView tv_sum;
    @ViewInject(R.id.tv_pay)
    private TextView tv_pay;
    @ViewInject(R.id.tv_beizhu)
    private TextView tv_beizhu;
    @ViewInject(R.id.tv_errand)
    private TextView tv_errand;
    @ViewInject(R.id.tv_box_fee)
    private TextView tv_box_fee;
    @ViewInject(R.id.nsv_listview)
    private NoSlideListView nsv_listview;
    @ViewInject(R.id.mgv_gridview)
    private MyGridView mgv_gridview;
    @ViewInject(R.id.rl_songcanbeizhu)
    private RelativeLayout rl_songcanbeizhu;
    @ViewInject(R.id.rl_meal_time)
    private RelativeLayout rl_meal_time;
    @ViewInject(R.id.tv_songcan_time)
    private TextView tv_songcan_time;
    /**
     * Its checked state is sent as is_invoice, 1 or 0, in every order request.
     */
    @ViewInject(R.id.tv_invoice)
    private CheckBox tv_invoice;   //是否需要发票
    @ViewInject(R.id.rl_layout)
    private RelativeLayout rl_layout;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    /**
     * Delivery remark returned by the remark screen with result code 100 and sent as remark; it
     * stays null if the user never sets one.
     */
    private String beizhu;
    /**
     * Delivery and packaging fees from the order details; both are added into total and shown in
     * their own rows.
     */
    public double errand;
    public double box_fee;
    /**
     * Amount to pay: fees plus goods minus the chosen voucher. Voucher checkboxes adjust it in
     * place, it is sent as total, and PayDialog displays it.
     */
    private double total;
    /**
     * Address id taken from the status 1 entry of the address list or from the address picker
     * (result 102); it stays 0 until one of them arrives.
     */
    private int addressId;
    /**
     * Delivery time string from SelectTimeDialog; it is sent only when one has been chosen.
     */
    private String mTime;
    // 1.餐到付款 2.银联 3.支付宝 4.微信 5.余额
    private int pay_status = 5;
    /**
     * Id of the selected voucher, where 0 means none; it is sent as voucher only when it is
     * non-zero.
     */
    private int daijinId;
    /**
     * Kept so the order-details callback can subtract a voucher that was picked before that
     * callback ran.
     */
    private double daijinValue;//选中的代金券
    private CheckBox daijinBox;//选中的代金券（一单只用一张）
    private GoodsAdapter goodsAdapter;
    /**
     * Cart rows for this shop, with goods and seasonings mixed and told apart by isGoods. It is
     * null until the order-details callback runs, and goodsData needs it to be loaded.
     */
    private List<GoodsItemBean> goodsItemBeans;
    private HttpUtils httpUtils;
    private List<AddressInfo> list;
    private DBDao db;
    /**
     * Shop id from the order details, sent as shop_id.
     */
    private int storeId;
    /**
     * Shop name; the local cart is queried by this name.
     */
    private String name;
    private YinLianPayLimit yinLianPayLimit;
    private WeiXinPayLimit weiXinPayLimit;

    @Override
    protected int getContentView() {
        return R.layout.act_takeout_pay_mode;
    }

    @Override
    protected void initialize() {
        super.initialize();

        setTitle("支付");

        Intent intent = getIntent();
        // Order id and order number passed by the caller; id defaults to 0 when the extra is
        // absent.
        int id = intent.getIntExtra("id", 0);
        String order_sn = intent.getStringExtra("order_sn");

        // 查询订单详情
        OrderDetailsProtocol orderDetailsProtocol = new OrderDetailsProtocol(getActivity());
        try {
            orderDetailsProtocol.put("id", id);
            orderDetailsProtocol.put("order_sn", order_sn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        orderDetailsProtocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<OrderDetailsInfo>() {

            @Override
            public void refreshUI(OrderDetailsInfo info) {
                storeId = info.shop_id;

                name = info.shopname;
                errand = info.errand;
                box_fee = info.box_fee;

                // 这家店购物车里的商品；费用到了才算总价
                db = new DBDao(getActivity());
                goodsItemBeans = db.queryGoodsAll(name);
                // Starts from the fees minus any voucher already picked, because a voucher tick
                // before this callback changed a total that is overwritten here. Example: errand
                // 3.0, box fee 1.0, voucher 2.0 and goods 12.0 x 2 give 3 + 1 - 2 + 24 = 26.0.
                total = errand + box_fee - daijinValue;

                if (goodsItemBeans != null && goodsItemBeans.size() > 0) {
                    for (int i = 0; i < goodsItemBeans.size(); i++) {

                        // Every row, goods or seasoning, adds its price times its count.
                        total = total + goodsItemBeans.get(i).price * goodsItemBeans.get(i).count;
                    }
                }


                goodsAdapter = new GoodsAdapter(goodsItemBeans);
                nsv_listview.setAdapter(goodsAdapter);

                tv_box_fee.setText("￥" + box_fee + "元");
                tv_errand.setText("￥" + errand + "元");
                // Doubles are concatenated directly without rounding, so 26.0 shows as 共￥26.0元.
                tv_sum.setText("共￥" + total + "元");
            }
        });
        orderDetailsProtocol.load();

        yinLianPayLimit = new YinLianPayLimit(getActivity());
        weiXinPayLimit = new WeiXinPayLimit(getActivity());

        httpUtils = new HttpUtils();

        // The address request needs the user id, so it runs only when someone is logged in;
        // otherwise the fields stay blank until the picker returns.
        if (MyFragment.userInfo != null) {
            updateAddress();
        }


        // The address row opens the address picker, or the login screen when there is no user.
        // Both use request code 0, so onActivityResult tells their results apart by result code
        // alone.
        rl_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MyFragment.userInfo != null) {
                    Intent intent = new Intent(getActivity(), Address2Activity.class);

                    startActivityForResult(intent, 0);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 0);
                }

            }
        });

        // Without a logged-in user, the pay button opens the login screen and sends nothing.
        tv_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MyFragment.userInfo == null) {
                    Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent2, 0);
                    return;
                }
                // Dispatches on the method chosen through switchPay; a value with no case here
                // sends nothing.
                switch (pay_status) {
                    case 5:
                        updataOrder5(); //余额生成订单
                        break;
                    case 2:
                        updataOrder2();
                        break;
                    case 4:
                        updataOrder4();
                        break;
                    case 1:
                        updataOrder();
                        break;
                    default:
                        break;
                }

            }
        });
        rl_meal_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog returns its time as a string, which is stored unchanged and later
                // sent as time.
                SelectTimeDialog.show(getActivity(), new SelectTimeDialog.OnReturnTimeListener() {
                    @Override
                    public void onTime(String timestamp) {
                        mTime = timestamp;
                        tv_songcan_time.setText("" + mTime);
                    }
                });

            }
        });
        // 获取代金卷列表
        if (MyFragment.userInfo != null) {
            // Vouchers are loaded for the logged-in user's id and shown as a grid of checkboxes.
            VoucherListProtocol protocol = new VoucherListProtocol(getActivity());
            try {
                protocol.put("id", MyFragment.userInfo.id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<List<VoucherInfo>>() {

                @Override
                public void refreshUI(List<VoucherInfo> info) {
                    DaiJinJuan daiJinJuan = new DaiJinJuan(info);
                    mgv_gridview.setAdapter(daiJinJuan);
                }
            });
            protocol.httpLoad();
        }

        // The remark screen is expected to answer with result code 100 and a beizhu extra.
        rl_songcanbeizhu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BeiZhuActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        cb_zhifubao_pay.setOnCheckedChangeListener(this);
        cb_candao_pay.setOnCheckedChangeListener(this);
        cb_weixi_pay.setOnCheckedChangeListener(this);
        cb_yue_pay.setOnCheckedChangeListener(this);
        cb_yinlian_pay.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The cast holds because only the five CheckBoxes register this listener.
        switchPay((CheckBox) buttonView, isChecked);
    }

    public void switchPay(CheckBox buttonView, boolean isChecked) {
        // Clearing a box that was checked re-enters onCheckedChanged with that box, so
        // switchPay(other, false) briefly sets pay_status to the other box's code. The switch
        // below runs afterwards and overwrites it. CompoundButton does not notify the tapped box
        // again from inside its own listener, so these calls do not loop.
        cb_zhifubao_pay.setChecked(false);
        cb_candao_pay.setChecked(false);
        cb_weixi_pay.setChecked(false);
        cb_yue_pay.setChecked(false);
        cb_yinlian_pay.setChecked(false);
        switch (buttonView.getId()) {
            case R.id.cb_zhifubao_pay:
                pay_status = 3;
                break;
            case R.id.cb_weixi_pay:
                pay_status = 4;
                break;
            case R.id.cb_yue_pay:
                pay_status = 5;
                break;
            case R.id.cb_yinlian_pay:
                pay_status = 2;
                break;
            case R.id.cb_candao_pay:
                pay_status = 1;
                break;
            default:
                break;
        }
        // Restores the tapped box to the state the user gave it. If the user unchecks the current
        // box, no box is left checked, but pay_status keeps that box's code.
        buttonView.setChecked(isChecked);
    }

    /**
     * Refreshes the shown default address. updateData does nothing when no user is logged in.
     */
    public void updateAddress() {

        updateData();
    }

    private void updateData() {
        if (MyFragment.userInfo != null) {
            // The request body is a JSON object holding the user id. It is posted as the form
            // field data, together with an MD5 of that exact string as sign.
            JSONObject json = new JSONObject();
            try {
                json.put("id", MyFragment.userInfo.id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String data = json.toString();
            String sign = MD5Util.ToMD5(data);//添加签名
            RequestParams params = new RequestParams();
            params.addBodyParameter("data", data);
            params.addBodyParameter("sign", sign);

            httpUtils.send(HttpRequest.HttpMethod.POST, Constant.GET_ADDRESS, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String msg) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {

                    // All addresses are parsed. Each entry with status 1 overwrites the shown one,
                    // so the last such entry wins; if none has status 1, addressId keeps its old
                    // value.
                    list = JsonUtils.getAddressInfoList(response.result.toString());

                    for (int i = 0; i < list.size(); i++) {

                        AddressInfo addressInfo = list.get(i);
                        if (addressInfo.status == 1) {
                            addressId = addressInfo.id;

                            tv_name.setText(addressInfo.name);

                            // Sex 1 shows 男 and 2 shows 女; any other value leaves the previous
                            // text in place.
                            if (addressInfo.sex == 1) {
                                tv_sex.setText("男");
                            } else if (addressInfo.sex == 2) {
                                tv_sex.setText("女");
                            }

                            tv_phone.setText(addressInfo.phone);
                            tv_address.setText("    " + addressInfo.address + "      " + addressInfo.house_number);
                        }
                    }
                }
            });
        }
    }

    /**
     * Cash-on-delivery path (pay_status 1): it creates the order and, once the user confirms the
     * dialog, clears the cart and opens the order screen.
     */
    public void updataOrder() { // 订餐后支付

        if (MyFragment.userInfo == null) {
            Intent intent2 = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(intent2, 0);
        } else {
            PayProtocol payProtocol = new PayProtocol(this);
            try {
                // All four paths send the same body: user, shop, goods JSON from goodsData,
                // address id, total and method code, plus the invoice flag and, when set, time and
                // voucher.
                payProtocol.put("userid", MyFragment.userInfo.id);
                payProtocol.put("shop_id", storeId);
                payProtocol.put("goods", goodsData());//json
                payProtocol.put("location", addressId);
                payProtocol.put("total", total);
                payProtocol.put("payfunction", pay_status);
                if (mTime != null) {
                    payProtocol.put("time", mTime);
                }
                payProtocol.put("remark", beizhu);
                if (tv_invoice.isChecked()) {
                    payProtocol.put("is_invoice", 1);
                } else {
                    payProtocol.put("is_invoice", 0);
                }
                if (daijinId != 0) {
                    payProtocol.put("voucher", daijinId);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            payProtocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<OrderInfo>() {

                @Override
                public void refreshUI(final OrderInfo info) {

                    // Confirming clears both cart tables before opening OrderActivity and
                    // finishing, so the local cart for this shop is empty once the user moves on.
                    PromptDialog.show(getActivity(), R.string.dialog_title, "订单成功", true, false, null, null, false, new PromptDialog.OnClickListener() {

                        @Override
                        public void onClick(PromptDialog dialog, int which) {

                            // 清空数据库
                            DBDao db = new DBDao(UIUtils.getContext());
                            db.deleteCommodityAll();
                            db.deleteRelishAll();

                            Intent intent = new Intent(getActivity(), OrderActivity.class);
                            intent.putExtra("id", info.id);
                            intent.putExtra("order_sn", info.order_sn);

                            startActivity(intent);
                            getActivity().finish();

                        }
                    });
                }
            });
            payProtocol.load();

        }

    }

    /**
     * Union pay path. MyFragment.userInfo must be non-null here; the pay button checks this before
     * calling. After the order is created, a second request carrying the order number and the
     * method code asks for a payment token.
     */
    public void updataOrder2() { // 银联支付

        PayProtocol payProtocol = new PayProtocol(this);
        try {
            payProtocol.put("userid", MyFragment.userInfo.id);
            payProtocol.put("shop_id", storeId);
            payProtocol.put("goods", goodsData());//json
            payProtocol.put("location", addressId);
            payProtocol.put("total", total);
            payProtocol.put("payfunction", pay_status);
            if (mTime != null) {
                payProtocol.put("time", mTime);
            }
            payProtocol.put("remark", beizhu);
            if (tv_invoice.isChecked()) {
                payProtocol.put("is_invoice", 1);
            } else {
                payProtocol.put("is_invoice", 0);
            }
            if (daijinId != 0) {
                payProtocol.put("voucher", daijinId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        payProtocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<OrderInfo>() {

            @Override
            public void refreshUI(final OrderInfo info) {
                Pay2Protocol pay2Protocol = new Pay2Protocol(getActivity());
                // The method code is passed both as the pay type and as the code field.
                pay2Protocol.setPayType(pay_status);
                try {
                    // 订单号
                    pay2Protocol.put("id", info.order_sn);
                    pay2Protocol.put("code", pay_status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                pay2Protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<String>() {

                    @Override
                    public void refreshUI(String tn) {

                        // A null token shows the same password message that the balance path uses.
                        if (tn == null) {

                            Toast.makeText(UIUtils.getContext(), "密码错误或没有设置支付密码", Toast.LENGTH_SHORT).show();

                        } else {
                            // Starts the payment plugin with the token and a fixed mode string.
                            // onActivityResult reads a pay_result extra from any result other than
                            // 100 or 102.
                            yinLianPayLimit.doStartUnionPayPlugin(getActivity(), tn, "00");

                        }

                    }
                });
                pay2Protocol.httpLoad();
            }
        });
        payProtocol.load();

    }

    /**
     * WeChat path. Like the union pay path it relies on a logged-in user, creates the order first
     * and then requests a prepay id for the order number.
     */
    public void updataOrder4() { // 微信支付

        PayProtocol payProtocol = new PayProtocol(this);
        try {
            payProtocol.put("userid", MyFragment.userInfo.id);
            payProtocol.put("shop_id", storeId);
            payProtocol.put("goods", goodsData());//json
            payProtocol.put("location", addressId);
            payProtocol.put("total", total);
            payProtocol.put("payfunction", pay_status);
            if (mTime != null) {
                payProtocol.put("time", mTime);
            }
            payProtocol.put("remark", beizhu);
            if (tv_invoice.isChecked()) {
                payProtocol.put("is_invoice", 1);
            } else {
                payProtocol.put("is_invoice", 0);
            }
            if (daijinId != 0) {
                payProtocol.put("voucher", daijinId);
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        payProtocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<OrderInfo>() {

            @Override
            public void refreshUI(final OrderInfo info) {
                Pay2Protocol pay2Protocol = new Pay2Protocol(getActivity());
                pay2Protocol.setPayType(pay_status);
                try {
                    // 订单号
                    pay2Protocol.put("id", info.order_sn);
                    pay2Protocol.put("code", pay_status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                pay2Protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<String>() {

                    @Override
                    public void refreshUI(String prepayId) {

                        if (prepayId == null) {

                            Toast.makeText(UIUtils.getContext(), "密码错误或没有设置支付密码", Toast.LENGTH_SHORT).show();

                        } else {
                            // Only hands the prepay id to the helper; nothing further happens in
                            // this activity.
                            weiXinPayLimit.setPrepayId(prepayId);

                        }

                    }
                });
                pay2Protocol.httpLoad();

            }
        });
        payProtocol.load();

    }

    /**
     * Balance path. After the order is created, PayDialog shows total and collects the payment
     * password. Each confirm sends a fresh Pay2Protocol request with the same order number, so a
     * retry after a wrong password pays the same order.
     */
    public void updataOrder5() { // 余额支付

        PayProtocol payProtocol = new PayProtocol(this);
        try {
            payProtocol.put("userid", MyFragment.userInfo.id);
            payProtocol.put("shop_id", storeId);
            payProtocol.put("goods", goodsData());//json
            payProtocol.put("location", addressId);
            payProtocol.put("total", total);
            payProtocol.put("payfunction", pay_status);
            if (mTime != null) {
                payProtocol.put("time", mTime);
            }
            payProtocol.put("remark", beizhu);
            if (tv_invoice.isChecked()) {
                payProtocol.put("is_invoice", 1);
            } else {
                payProtocol.put("is_invoice", 0);
            }
            if (daijinId != 0) {
                payProtocol.put("voucher", daijinId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        payProtocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<OrderInfo>() {

            @Override
            public void refreshUI(final OrderInfo info) {

                // The amount shown is the client-side total as a string, for example 26.0.
                PayDialog.show(getActivity(), total + "", new PayDialog.OnClickListener() {

                    @Override
                    public void onClick(View v, String password) {
                        Pay2Protocol pay2Protocol = new Pay2Protocol(getActivity());
                        pay2Protocol.setPayType(pay_status);
                        try {
                            // 订单号
                            pay2Protocol.put("id", info.order_sn);
                            pay2Protocol.put("code", pay_status);

                            // 余额支付时用的属性
                            pay2Protocol.put("paypassword", password);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        pay2Protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<String>() {

                            @Override
                            public void refreshUI(String msg) {

                                // Only the exact string 1 counts as success; null or any other
                                // reply shows the password toast.
                                if ("1".equals(msg)) {

                                    PromptDialog.show(getActivity(), R.string.dialog_title, "订单成功", true, false, null, null, false, new PromptDialog.OnClickListener() {

                                        @Override
                                        public void onClick(PromptDialog dialog, int which) {

                                            // 清空数据库
                                            DBDao db = new DBDao(UIUtils.getContext());
                                            db.deleteCommodityAll();
                                            db.deleteRelishAll();

                                            Intent intent = new Intent(getActivity(), OrderActivity.class);
                                            intent.putExtra("id", info.id);
                                            intent.putExtra("order_sn", info.order_sn);

                                            startActivity(intent);
                                            getActivity().finish();

                                        }
                                    });

                                } else {
                                    Toast.makeText(UIUtils.getContext(), "密码错误或没有设置密码", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        pay2Protocol.httpLoad();

                    }
                });
            }
        });
        payProtocol.load();

    }

    /**
     * Builds the goods array sent with every order. It needs goodsItemBeans to have been loaded,
     * and seasoning rows appear only inside their goods entry's relish string.
     */
    public JSONArray goodsData() throws JSONException {
        JSONArray array = new JSONArray();
        for (int i = 0; i < goodsItemBeans.size(); i++) {
            if (goodsItemBeans.get(i).isGoods) { // 判断是否是商品，不是商品则是调料
                JSONObject obj = new JSONObject();
                // All fields are sent as strings, numbers included.
                obj.put("id", goodsItemBeans.get(i).id + "");
                obj.put("num", goodsItemBeans.get(i).count + "");
                obj.put("name", goodsItemBeans.get(i).commodityName);
                obj.put("type", goodsItemBeans.get(i).size + "");
                obj.put("price", goodsItemBeans.get(i).price + "");

                //添加商品对应的调料信息，如果存在就添加，不存在就不添加
                StringBuffer sb = new StringBuffer();

                // n counts the appended entries so that | goes only between them.
                int n = 0;
                // Matches every row with the same name and size that has a flavourName. For
                // example, seasonings 7 chili x1 at 0.5 and 8 vinegar x2 at 0.0 give
                // 7,chili,1,0.5|8,vinegar,2,0.0.
                for (int j = 0; j < goodsItemBeans.size(); j++) {
                    if (goodsItemBeans.get(i).commodityName.equals(goodsItemBeans.get(j).commodityName)
                            && goodsItemBeans.get(i).size == goodsItemBeans.get(j).size && goodsItemBeans.get(j).flavourName != null) {
                        if (n > 0) {
                            sb.append("|");
                        }
                        sb.append("" + goodsItemBeans.get(j).id);
                        sb.append(",");
                        sb.append(goodsItemBeans.get(j).flavourName);
                        sb.append(",");
                        sb.append("" + goodsItemBeans.get(j).count);
                        sb.append(",");
                        sb.append("" + goodsItemBeans.get(j).price);

                        n++;
                    }

                }
                // relish is an empty string when no seasoning row matches.
                obj.put("relish", sb.toString());

                array.put(obj);
            }
        }
        return array;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 100 comes from the remark screen and 102 from the address picker. Every
        // launch uses request code 0, so only resultCode separates them.
        if (resultCode == 100) {
            beizhu = data.getStringExtra("beizhu");
            tv_beizhu.setText(beizhu);
        } else if (resultCode == 102) {
            addressId = data.getIntExtra("id", 0);

            String name = data.getStringExtra("name");
            tv_name.setText("" + name);
            // Sex defaults to 1 when the extra is missing.
            int sex = data.getIntExtra("sex", 1);
            if (sex == 1) {
                tv_sex.setText("男");
            } else if (sex == 2) {
                tv_sex.setText("女");
            }
            String phone = data.getStringExtra("phone");
            tv_phone.setText(phone);
            tv_address.setText("    " + data.getStringExtra("address") + "      " + data.getStringExtra("house_number"));
        } else {
            // Any other result counts as a payment result only when it carries pay_result; results
            // without it are ignored.
            if (data != null && data.hasExtra("pay_result")) {

                String msg = "";
                String str = data.getExtras().getString("pay_result");
                // success finishes this screen at once, and the toast still shows because it uses
                // the application context. A value other than the three known ones shows an empty
                // toast.
                if (str.equalsIgnoreCase("success")) {
                    msg = "支付成功！";
                    finish();
                } else if (str.equalsIgnoreCase("fail")) {
                    msg = "支付失败！";
                } else if (str.equalsIgnoreCase("cancel")) {
                    msg = "用户取消了支付";
                }
                Toast.makeText(UIUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Lists the cart rows and reuses row views through the ViewHelp holder stored as each row's
     * tag.
     */
    public class GoodsAdapter extends BaseListAdapter<GoodsItemBean> {

        public GoodsAdapter(List<GoodsItemBean> data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHelp viewHelp;
            if (convertView == null) {
                viewHelp = new ViewHelp();
                convertView = UIUtils.inflate(R.layout.act_pay_goods_item);
                viewHelp.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHelp.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                convertView.setTag(viewHelp);

            } else {
                viewHelp = (ViewHelp) convertView.getTag();
            }

            // Goods rows get a portion suffix: size 0 none, 1 小份, 2 中份, 3 大份. Seasoning rows show
            // their flavour name with 调料.
            if (data.get(position).isGoods) {
                if (data.get(position).size == 0) {
                    viewHelp.tv_name.setText(data.get(position).commodityName);
                } else if (data.get(position).size == 1) {
                    viewHelp.tv_name.setText(data.get(position).commodityName + "(小份)");
                } else if (data.get(position).size == 2) {
                    viewHelp.tv_name.setText(data.get(position).commodityName + "(中份)");
                } else if (data.get(position).size == 3) {
                    viewHelp.tv_name.setText(data.get(position).commodityName + "(大份)");
                }

            } else {
                viewHelp.tv_name.setText(data.get(position).flavourName + "(调料)");
            }

            // Shows the count and the unit price, not their product.
            viewHelp.tv_money.setText("x " + data.get(position).count + "   ￥" + data.get(position).price + "元");

            return convertView;
        }
    }

    /**
     * Holds one row's two text views. The holder is attached to the row with setTag, so recycled
     * rows skip findViewById.
     */
    public class ViewHelp {
        public TextView tv_name;
        public TextView tv_money;
    }

    /**
     * Adapter for the voucher grid. Each row's checkbox writes straight into the shared voucher
     * fields and the total.
     */
    public class DaiJinJuan extends BaseListAdapter<VoucherInfo> {

        public DaiJinJuan(List<VoucherInfo> data) {
            super(data);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Every call inflates a new row and binds a listener for this position.
            convertView = UIUtils.inflate(R.layout.book_order_item3);
            CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_daijinjuan);
            TextView name = (TextView) convertView.findViewById(R.id.tv_name);
            name.setText(data.get(position).name);
            // 代金卷选择
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking the previous box runs that box's own listener first, which adds
                    // its value back and clears daijinId and daijinBox before this box's value is
                    // taken off.
                    if (isChecked && daijinBox != null && daijinBox != buttonView) {
                        //一单只用一张：先取消前一张
                        daijinBox.setChecked(false);
                    }
                    if (isChecked) {
                        // Example: total 30.0 with voucher A of 5 checked shows 25.0. Checking B
                        // of 3 first brings the total back to 30.0 through A's listener, then
                        // makes it 27.0.
                        total = total - data.get(position).value;
                    } else {
                        total = total + data.get(position).value;
                    }
                    // daijinValue follows the same change, so the order-details callback can
                    // subtract it if that callback runs later.
                    daijinValue = daijinValue + (isChecked ? data.get(position).value : -data.get(position).value);
                    tv_sum.setText("共￥" + total + "元");

                    if (isChecked) {
                        daijinId = data.get(position).id;
                        daijinBox = (CheckBox) buttonView;
                    } else if (daijinId == data.get(position).id) {
                        daijinId = 0;
                        daijinBox = null;
                    }
                }
            });

            return convertView;
        }
    }

}
