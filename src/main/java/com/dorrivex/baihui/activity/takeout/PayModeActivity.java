/*
 * Shows the takeout checkout screen. It totals the cart passed in the Intent, shows the user's
 * delivery address, lets one payment method be picked and posts the order. initialize reads the
 * cart lists and fees, computes total, fills the fee views and wires the listeners. updateData
 * fetches addresses and sets addressId, and switchPay keeps pay_status in step with the
 * checkboxes. updataOrder sends total, pay_status, addressId and the goodsData JSON through
 * PayProtocol, then opens the order screen on success. Without a user in MyFragment.userInfo, the
 * address and pay taps go to LoginActivity, and onActivityResult reloads the address on return.
 */
package com.dorrivex.baihui.activity.takeout;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.dorrivex.baihui.activity.my.AddressActivity;
import com.dorrivex.baihui.activity.my.MyFragment;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dao.AddressInfo;
import com.dorrivex.baihui.dao.CommodityInfo;
import com.dorrivex.baihui.dao.OrderInfo;
import com.dorrivex.baihui.dao.ShopInfo;
import com.dorrivex.baihui.dialog.PromptDialog;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.PayProtocol;
import com.dorrivex.baihui.utils.Constant;
import com.dorrivex.baihui.utils.JsonUtils;
import com.dorrivex.baihui.utils.LogUtils;
import com.dorrivex.baihui.utils.MD5Util;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.widget.MyGridView;
import com.dorrivex.baihui.widget.NoSlideListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the change listener of all five payment checkboxes, so every toggle of any of them
 * goes through switchPay.
 */
public class PayModeActivity extends TitleBaseActivity implements CompoundButton.OnCheckedChangeListener {
    @ViewInject(R.id.rl_layout)
    private RelativeLayout rl_layout;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.mgv_gridview)
    private MyGridView mgv_gridview;
    @ViewInject(R.id.tv_box_fee)
    private TextView tv_box_fee;
    @ViewInject(R.id.tv_errand)
    private TextView tv_errand;
    @ViewInject(R.id.tv_sum)
    private TextView tv_sum;
    @ViewInject(R.id.tv_invoice)
    private CheckBox tv_invoice;
    @ViewInject(R.id.tv_pay)
    private TextView tv_pay;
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
    @ViewInject(R.id.nsv_listview)
    private NoSlideListView nsv_listview;
    /**
     * Addresses from the last GET_ADDRESS reply; replaced on each reload.
     */
    private List<AddressInfo> list;
    /**
     * Id of the address with status 1 from the last reply, sent as "location"; stays 0 until such
     * an address arrives.
     */
    private int addressId;
    public double box_fee;
    public double errand;
    private double total;
    private int pay_status = 0;//付款方式 0未选 1现金 2银联 3支付宝 4微信 5余额
    private int storeId;
    /**
     * Cart rows shown in the list and summed into total; the order's goods are built from shopList
     * instead.
     */
    private List<ShopInfo> shoplist2;
    private HttpUtils httpUtils;
    private List<CommodityInfo> commodityInfoList;
    /**
     * Entries of commodityInfoList with a count above zero; these are what goodsData sends.
     */
    private List<CommodityInfo> shopList;

    @Override
    protected int getContentView() {
        return R.layout.act_takeout_pay_mode;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle("支付");
        httpUtils = new HttpUtils();
        Intent intent = getIntent();
        shoplist2 = (List<ShopInfo>) intent.getSerializableExtra("shoplist2");
        commodityInfoList= (List<CommodityInfo>) intent.getSerializableExtra("commodityInfoList");
        shopList = new ArrayList<CommodityInfo>();
        // Only commodities with a positive count go into the order; counts 2, 0, 1 keep the first
        // and third entries.
        for (int i = 0; i < commodityInfoList.size(); i++) {
            if (commodityInfoList.get(i).count > 0) {
                shopList.add(commodityInfoList.get(i));
            }
        }
        // -1 when the caller passed no store id.
        storeId = intent.getIntExtra("storeId", -1);
        // total is the sum of count × price over shoplist2, plus errand and box fee. For example,
        // 2 × 12.5 and 1 × 8 give 33, and errand 5 with box fee 2 make 40.
        for (int i = 0; i < shoplist2.size(); i++) {
            total += shoplist2.get(i).count * shoplist2.get(i).price;
        }
        box_fee = intent.getDoubleExtra("box_fee", 0);
        errand = intent.getDoubleExtra("errand", 0);
        total += errand+box_fee;
        LogUtils.d("总金额:"+total);
        tv_box_fee.setText("￥" + box_fee + "元");
        tv_errand.setText("￥" + errand + "元");
        tv_sum.setText("共￥" + total + "元");
        if (shoplist2 != null) {
            nsv_listview.setAdapter(new GoodsAdapter());
        }
        // The address is loaded only for a logged-in user; otherwise the address views stay empty
        // until a return from login triggers onActivityResult.
        if (MyFragment.userInfo != null) {
            updateAddress();
        }
        // Both branches use request code 0; onActivityResult ignores the code and reloads the
        // address either way.
        rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyFragment.userInfo != null) {
                    Intent intent = new Intent(getActivity(), AddressActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 0);
                }

            }
        });

        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updataOrder();
            }
        });
        cb_zhifubao_pay.setOnCheckedChangeListener(this);
        cb_candao_pay.setOnCheckedChangeListener(this);
        cb_weixi_pay.setOnCheckedChangeListener(this);
        cb_yue_pay.setOnCheckedChangeListener(this);
        cb_yinlian_pay.setOnCheckedChangeListener(this);
        mgv_gridview.setAdapter(new DaiJinJuan());

    }

    public void updateAddress() {
        updateData();
    }

    /**
     * Posts {"id": userId} as data, with the MD5 of that exact string as sign, to GET_ADDRESS. The
     * reply is parsed into list on the callback; a failed request leaves the views and addressId
     * as they were.
     */
    private void updateData() {
        if (MyFragment.userInfo != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("id", MyFragment.userInfo.id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String data = json.toString();
            String sign = MD5Util.ToMD5(data);
            RequestParams params = new RequestParams();
            params.addBodyParameter("data", data);
            params.addBodyParameter("sign", sign);
            httpUtils.send(HttpRequest.HttpMethod.POST, Constant.GET_ADDRESS, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    list = JsonUtils.getAddressInfoList(responseInfo.result.toString());
                    // Every entry with status 1 overwrites the views and addressId, so if several
                    // match, the last one in the list is shown and sent.
                    for (int i = 0; i < list.size(); i++) {
                        AddressInfo info = list.get(i);
                        if (info.status == 1) {
                            addressId = info.id;
                            tv_name.setText(info.name);
                            // Sex codes other than 1 and 2 leave the previous text in tv_sex.
                            if (info.sex == 1) {
                                tv_sex.setText("男");
                            } else if (info.sex == 2) {
                                tv_sex.setText("女");
                            }
                            tv_phone.setText(info.phone);
                            tv_address.setText("    "+info.address+"      "+info.house_number);
                        }
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }
    }


    public void updataOrder() {
        // With no logged-in user, the order is not sent; the login screen opens and its return
        // reloads the address.
        if (MyFragment.userInfo == null) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(intent, 0);
        } else {
            PayProtocol payProtocol = new PayProtocol(this);
            try {
                payProtocol.put("userid", MyFragment.userInfo.id);
                payProtocol.put("shop_id", storeId);
                // goods is a JSON array serialized to a string, not a nested array.
                payProtocol.put("goods", goodsData());
                payProtocol.put("location", addressId);
                payProtocol.put("total", total);
                payProtocol.put("payfunction", pay_status);
                // is_invoice is 1 when the invoice box is checked, else 0.
                if (tv_invoice.isChecked()) {
                    payProtocol.put("is_invoice", 1);
                } else {
                    payProtocol.put("is_invoice", 0);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            payProtocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<OrderInfo>() {
                @Override
                public void refreshUI(final OrderInfo info) {
                    // The dialog's button opens OrderActivity with the new order's id and
                    // order_sn. It then finishes this screen so back does not return to checkout.
                    PromptDialog.show(getActivity(), R.string.dialog_title, "订单成功", true, false, null, null, false, new PromptDialog.OnClickListener() {
                        @Override
                        public void onClick(PromptDialog dialog, int which) {
                            Intent intent = new Intent(getActivity(), OrderActivity.class);
                            intent.putExtra("id", info.id);
                            intent.putExtra("order_sn",info.order_sn);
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
     * Builds one JSON object per shopList entry with id, num, name, type (from share) and price,
     * plus a relish string, and returns the array as text.
     */
    public String goodsData() throws JSONException {
        JSONArray array = new JSONArray();
        for (int i = 0; i < shopList.size(); i++) {
            JSONObject obj = new JSONObject();
            obj.put("id", shopList.get(i).id);
            obj.put("num", shopList.get(i).count);
            obj.put("name", shopList.get(i).goods_name);
            obj.put("type", shopList.get(i).share);
            obj.put("price", shopList.get(i).price);
            StringBuffer sb = new StringBuffer();
            // A relish counts only when selected with number above zero, and adds
            // "id,name,number,price|". So id 3, number 2, price 1.5 gives "3,<name>,2,1.5|". A
            // commodity with no such relish, or a null relish list, gets an empty string.
            if(shopList.get(i).relish!=null) {
                for (int j = 0; j < shopList.get(i).relish.size(); j++) {
                    if (shopList.get(i).relish.get(j).select && shopList.get(i).relish.get(j).number > 0) {
                        sb.append(shopList.get(i).relish.get(j).id + "," +
                                shopList.get(i).relish.get(j).name + ","
                                + shopList.get(i).relish.get(j).number + "," + shopList.get(i).relish.get(j).price + "|");
                    }
                }
            }
            obj.put("relish", sb.toString());
            array.put(obj);
        }
        LogUtils.d(array.toString());
        return array.toString();
    }

    /**
     * Runs after AddressActivity or LoginActivity returns, whatever the result, so the address
     * view is reloaded after a login or after editing addresses.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        updateData();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switchPay((CheckBox) buttonView, isChecked);

    }

    // Keeps at most one payment option checked, and its code for the order
    public void switchPay(CheckBox buttonView, boolean isChecked) {
        // All five boxes are cleared and pay_status reset before the tapped box's code is set, so
        // unchecking the selected box leaves pay_status at 0.
        cb_zhifubao_pay.setChecked(false);
        cb_candao_pay.setChecked(false);
        cb_weixi_pay.setChecked(false);
        cb_yue_pay.setChecked(false);
        cb_yinlian_pay.setChecked(false);
        pay_status = 0;
        if (isChecked) {
            // The codes set here follow the meanings listed beside pay_status.
            switch (buttonView.getId()) {
            case R.id.cb_candao_pay:
                pay_status = 1;
                break;
            case R.id.cb_yinlian_pay:
                pay_status = 2;
                break;
            case R.id.cb_zhifubao_pay:
                pay_status = 3;
                break;
            case R.id.cb_weixi_pay:
                pay_status = 4;
                break;
            case R.id.cb_yue_pay:
                pay_status = 5;
                break;
            }
        }
        // Restores the tapped box's own state after the clearing above, leaving it as the only
        // checked box when it was checked.
        buttonView.setChecked(isChecked);
    }

    /**
     * Lists shoplist2 rows with each row's count and line amount count × price; 3 × 4.5 shows "x 3
     * ￥13.5元".
     */
    public class GoodsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shoplist2.size();
        }

        @Override
        public Object getItem(int position) {
            return shoplist2.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHelp viewHelp;
            // Reuses convertView's ViewHelp holder, so findViewById runs only when a row view is
            // first inflated.
            if (convertView == null) {
                viewHelp = new ViewHelp();
                convertView = UIUtils.inflate(R.layout.act_pay_goods_item);
                viewHelp.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHelp.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                convertView.setTag(viewHelp);
            } else {
                viewHelp = (ViewHelp) convertView.getTag();
            }
            viewHelp.tv_name.setText(shoplist2.get(position).name);
            int count = shoplist2.get(position).count;
            double money = shoplist2.get(position).count * shoplist2.get(position).price;
            viewHelp.tv_money.setText("x " + count + "   ￥" + money + "元");
            return convertView;
        }
    }

    /**
     * Row holder stored as the view tag, caching the two TextViews of act_pay_goods_item.
     */
    public class ViewHelp {
        public TextView tv_name, tv_money;
    }

    /**
     * Always shows two rows, each inflated from book_order_item3 without binding data or reusing
     * convertView; getItem just returns the position.
     */
    public class DaiJinJuan extends BaseAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = UIUtils.inflate(R.layout.book_order_item3);

            return view;
        }
    }
}
