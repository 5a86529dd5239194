/*
 * Shows a seat booking that is waiting for its deposit and lets the user pay it through one of
 * four channels. initialize fills the views from Intent extras. BookOrderDetailsProtocol then
 * reloads the order by id and order_sn and overwrites both the views and payment. The four check
 * boxes act as a single choice held in code. The pay button shows PayDialog and sends order_sn,
 * code and the entered password through Pay2Protocol, and the reply tn is handled by branching on
 * code. On the code 3 path, PayTask runs on a worker thread and its result comes back to mHandler
 * on the main thread, which shows a toast.
 */
package com.dorrivex.baihui.activity.book;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.takeout.WeiXinPayLimit;
import com.dorrivex.baihui.activity.takeout.YinLianPayLimit;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dao.BookOrderDetailsInfo;
import com.dorrivex.baihui.dialog.PayDialog;
import com.dorrivex.baihui.pay.PayResult;
import com.dorrivex.baihui.pay.PayUtil;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.BookOrderDetailsProtocol;
import com.dorrivex.baihui.protocol.Pay2Protocol;
import com.dorrivex.baihui.utils.VeDate;

import org.json.JSONException;
import org.json.JSONObject;

public class BookPromptlyActivity extends TitleBaseActivity implements CompoundButton.OnCheckedChangeListener {
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_dingjin)
    private TextView tv_dingjin;
    @ViewInject(R.id.tv_weizhi)
    private TextView tv_weizhi;
    @ViewInject(R.id.tv_lianxiren)
    private TextView tv_lianxiren;
    @ViewInject(R.id.tv_beizhu)
    private TextView tv_beizhu;
    @ViewInject(R.id.tv_jiucanren)
    private TextView tv_jiucanren;
    @ViewInject(R.id.tv_status)
    private TextView tv_status;
    @ViewInject(R.id.bt_yuding)
    private Button bt_yuding;
    @ViewInject(R.id.cb_zhifubao_pay)
    private CheckBox cb_zhifubao_pay;
    @ViewInject(R.id.cb_weixi_pay)
    private CheckBox cb_weixi_pay;
    @ViewInject(R.id.cb_yue_pay)
    private CheckBox cb_yue_pay;
    @ViewInject(R.id.cb_yinlian_pay)
    private CheckBox cb_yinlian_pay;

    /**
     * Assigned only in the code 2 branch of the payment reply; onActivityResult forwards every
     * activity result to it.
     */
    YinLianPayLimit lianPayLimit;

    /**
     * Selected payment channel sent to Pay2Protocol. It is 5 by default and for the balance box,
     * and 3, 4 or 2 for the other boxes, as set in onCheckedChanged; the reply handler branches on
     * the same value.
     */
    public int code = 5;
    public int id;
    /**
     * Message what tag that links the message posted from the payStaue worker thread to its case
     * in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Deposit amount. It starts from the payment extra (0 if absent) and is replaced by the server
     * value once the order details load; while it is 0 the pay button does nothing.
     */
    public double payment = 0;
    public String order_sn;

    private PayUtil payUtil;
    Intent intent;

    @Override
    protected int getContentView() {
        return R.layout.act_book_promptly_pay;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle("立即订座");
        payUtil = new PayUtil();

        // The extras give an immediate display, and the details request below overwrites most of
        // these views when it answers.
        intent = getIntent();
        id = intent.getIntExtra("id", 0);
        order_sn = intent.getStringExtra("order_sn");
        payment = intent.getDoubleExtra("payment", 0);
        tv_name.setText(intent.getStringExtra("name"));
        tv_dingjin.setText("定金: ¥" + payment);
        tv_address.setText(intent.getStringExtra("place"));

        tv_weizhi.setText(intent.getStringExtra("zuowei"));
        String linkman = intent.getStringExtra("linkman");
        String linkphone = intent.getStringExtra("linkphone");
        String usename = intent.getStringExtra("usename");
        String usephone = intent.getStringExtra("usephone");
        String remark = intent.getStringExtra("remark");

        tv_status.setText("未支付");

        // Built by string concatenation, so an absent extra shows as the text null.
        tv_lianxiren.setText("联系人     " + linkman + "      " + linkphone);
        if (remark != null) {
            tv_beizhu.setText("备注       " + remark);
        }
        // The diner row is filled only when a usename extra is present; otherwise it keeps its
        // layout text until the details reply sets it.
        if (usename != null) {
            tv_jiucanren.setText("就餐人     " + usename + "      " + usephone);
        } else {
            tv_lianxiren.setText("联系人     " + linkman + "      " + linkphone);
        }

        // Reloads the order by both id and order_sn. A JSONException while building the body is
        // only printed, and the load still runs.
        BookOrderDetailsProtocol protocol = new BookOrderDetailsProtocol(getActivity());
        try {
            protocol.put("id", id);
            protocol.put("order_sn", order_sn);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<BookOrderDetailsInfo>() {

            @Override
            public void refreshUI(BookOrderDetailsInfo info) {
                tv_name.setText(info.shopname);
                tv_address.setText(info.shop_address);
                tv_dingjin.setText("定金: ¥" + info.payment);
                tv_lianxiren.setText("联系人     " + info.linkman + "      " + info.linkphone);
                tv_beizhu.setText("备注       " + info.remark);
                tv_dingjin.setText("定金: ¥" + info.payment);
                // Seat text is the formatted booking time, then the first label for type 1 or the
                // second for any other type, then sea_num and place with no separator between
                // them.
                tv_weizhi.setText(VeDate.getStringDate6(info.time) + (info.type == 1 ? " 大厅 " : " 包房 ") + info.sea_num + info.place);
                tv_jiucanren.setText("就餐人     " + info.useman + "      " + info.usephone);
                // Updating payment here is what enables the pay button when the extra was missing
                // or 0.
                payment = info.payment;
            }
        });
        protocol.load();

        bt_yuding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: if the screen opens without a payment extra and the details reply has
                // not yet arrived, payment is 0 and the click returns without showing the dialog.
                if (payment == 0) {
                    return;
                }
                PayDialog.show(getActivity(), "" + payment, new PayDialog.OnClickListener() {
                    @Override
                    public void onClick(View v, String password) {
                        Pay2Protocol pay2Protocol = new Pay2Protocol(getActivity());
                        // code is read when the password is confirmed, and again when the reply
                        // arrives, so changing the check box while a payment is in progress
                        // changes which branch handles it.
                        pay2Protocol.setPayType(code);
                        try {
                            // The order is identified by order_sn under the key id, not by the
                            // numeric id.
                            pay2Protocol.put("id", order_sn);
                            pay2Protocol.put("code", code);
                            pay2Protocol.put("paypassword", password);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        pay2Protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<String>() {
                            @Override
                            public void refreshUI(String tn) {
                                // How tn is used depends on the channel. For 2 it goes to the
                                // YinLianPayLimit plugin, for 4 it is set as the prepay id on
                                // WeiXinPayLimit, for 5 it is ignored and the status screen opens,
                                // and for 3 it is text containing a JSON object.
                                if (code == 2) {
                                    lianPayLimit = new YinLianPayLimit(getActivity());
                                    lianPayLimit.doStartUnionPayPlugin(getActivity(), tn, "00");
                                } else if (code == 4) {
                                    WeiXinPayLimit weiXinPayLimit = new WeiXinPayLimit(getActivity());
                                    weiXinPayLimit.setPrepayId(tn);
                                } else if (code == 5) {
                                    Intent intent = new Intent(getActivity(), BookStatusActivity.class);
                                    intent.putExtra("id", id);
                                    intent.putExtra("order_sn", order_sn);
                                    startActivity(intent);
                                    // finish removes this screen, so going back from the status
                                    // screen does not return to the unpaid order.
                                    finish();
                                } else if (code == 3) {

                                    Log.e("test", "====tn===" + tn);
                                    // Keeps everything from the first brace to the end, dropping
                                    // any text that comes before the JSON object.
                                    String result = tn.substring(tn.indexOf("{"), tn.length());
                                    Log.e("test", "====resutl2===" + result);

                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        jsonObject.optString("status", "0");
                                        jsonObject.optString("errorCode", "0");
                                        // Only the data object feeds the payment. return_url is
                                        // set on payUtil, then paying takes desc twice, amount and
                                        // order_sn and returns the order string handed to
                                        // payStaue.
                                        JSONObject object = jsonObject.optJSONObject("data");
                                        String resutlurl = object.optString("return_url", "");
                                        String desc = object.optString("desc", "");
                                        String amount = object.optString("amount", "");

                                        payUtil.setResultUrl(resutlurl);

                                        final String payInfo = payUtil.paying(desc, desc, amount, order_sn);
                                        payStaue(payInfo);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        pay2Protocol.httpLoad();

                    }
                });
            }
        });


        // All four boxes share this activity as their listener. The listener is attached before
        // the default box is checked, so that call runs onCheckedChanged and sets code to 5.
        cb_zhifubao_pay.setOnCheckedChangeListener(this);
        cb_weixi_pay.setOnCheckedChangeListener(this);
        cb_yue_pay.setOnCheckedChangeListener(this);
        cb_yinlian_pay.setOnCheckedChangeListener(this);
        cb_yue_pay.setChecked(true);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Clearing every box first makes the boxes a single choice. Unchecking the previously
        // selected box runs this method again for that box, so the switch must come after the
        // clearing, where the outer call's assignment lands last. Example: with the balance box
        // selected, tapping cb_weixi_pay clears cb_yue_pay (the nested call sets code to 5), then
        // the switch sets code to 4 and the tapped box is checked again.
        cb_zhifubao_pay.setChecked(false);
        cb_weixi_pay.setChecked(false);
        cb_yue_pay.setChecked(false);
        cb_yinlian_pay.setChecked(false);

        switch (buttonView.getId()) {
            case R.id.cb_zhifubao_pay: // 支付宝
                code = 3;
                break;
            case R.id.cb_weixi_pay: // 微信
                code = 4;
                break;
            case R.id.cb_yue_pay: // 余额
                code = 5;
                break;
            case R.id.cb_yinlian_pay: // 银联
                code = 2;
                break;
        }

        // Restores the touched box to the state the user gave it. When the user unchecks the
        // current box, all four boxes end unchecked while code still holds that box's value.
        buttonView.setChecked(isChecked);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the plugin started in the code 2 branch are passed on here.
        lianPayLimit.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The SDK call runs on a new thread, and its result comes back as a message for mHandler to
     * turn into UI work on the main thread.
     */
    private void payStaue(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(getActivity());
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                // The raw SDK result string travels in obj and is parsed by PayResult in mHandler.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with the no-argument constructor while the activity is being constructed, so it is
     * bound to the main thread's looper and its toasts run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Each outcome only shows a toast; this screen stays open and no status
                        // screen is started on this path.
                        Toast.makeText(getApplication(), "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // “8000”代表还在等待支付结果确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(getApplication(), "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值判断为支付失败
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

}
