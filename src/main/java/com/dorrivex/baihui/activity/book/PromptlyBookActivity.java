/*
 * Books a table at one store. initialize reads the store's name, address, deposit, coordinates and
 * opening time from the intent, and wires the navigation button, the second-diner toggle and the
 * seat picker. It then requests the store's seats. The reply fills seatInfos and opens
 * NoneViewDialog once, and the picker button can reopen the dialog from the same list. A choice in
 * the dialog sets time, place and zuowei. submit needs a logged-in user, a valid phone and a
 * chosen seat before it sends PromptlyBookProtocol. Its reply opens BookPromptlyActivity with the
 * order and the entered details, then closes this screen.
 */
package com.dorrivex.baihui.activity.book;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.login.LoginActivity;
import com.dorrivex.baihui.activity.my.MyFragment;
import com.dorrivex.baihui.activity.takeout.RoutePlanDemo;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dao.OrderInfo;
import com.dorrivex.baihui.dao.SeatInfo;
import com.dorrivex.baihui.dialog.NoneViewDialog;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.PromptlyBookProtocol;
import com.dorrivex.baihui.protocol.SeatProtocol;
import com.dorrivex.baihui.utils.LogUtils;
import com.dorrivex.baihui.utils.StrUtil;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.utils.VeDate;

import java.util.List;

import org.json.JSONException;

public class PromptlyBookActivity extends TitleBaseActivity {

    @ViewInject(R.id.et_contacts)
    private EditText et_contacts;// 联系人
    @ViewInject(R.id.rg_sex)
    private RadioGroup rg_sex;
    @ViewInject(R.id.rt_phone)
    private EditText rt_phone;// 联系人电话
    @ViewInject(R.id.cb_yuding)
    private CheckBox cb_yuding;
    @ViewInject(R.id.ll_group)
    private LinearLayout ll_group;
    @ViewInject(R.id.et_contacts2)
    private EditText et_contacts2;// 联系人2
    @ViewInject(R.id.rg_sex2)
    private RadioGroup rg_sex2;
    @ViewInject(R.id.et_phone2)
    private EditText et_phone2;// 联系人2电话
    @ViewInject(R.id.bt_book)
    private Button bt_book;// 订座
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_date_time)
    private TextView tv_date_time;
    @ViewInject(R.id.rt_content)
    private EditText rt_content;
    /**
     * Stays null until the seat request answers. Both dialogs index into it by positionDate, and
     * the picker button refuses to open while it is null or empty.
     */
    private List<SeatInfo> seatInfos;
    @ViewInject(R.id.iv_date_time_seat)
    private ImageView iv_date_time_seat;
    @ViewInject(R.id.tv_seat)
    private TextView tv_seat;
    /**
     * Put before the seat label, with a space between them, in the "zuowei" extra passed on after
     * booking.
     */
    private String data = "";
    /**
     * Seat label built as the entry's num followed by its seat_sn. It stays null until a dialog
     * choice is made, and submit refuses to book while it is null.
     */
    private String zuowei;
    /**
     * Store id from the intent, -1 when absent; it is sent both as the seat request's "id" and as
     * the booking's "shop_id".
     */
    private int storeId;// 店铺id
    /**
     * Seat id sent as "place"; it always comes from the same seatInfos entry as zuowei.
     */
    private int place;// 座位id
    public String work_btime;// 营业开始时间
    /**
     * Booking time converted by VeDate.getTime from the dialog's date text and sent as "time".
     */
    private String time;
    public String name;// 商家名称
    @ViewInject(R.id.order_money_text)
    private TextView order_money_text;// 订金
    /**
     * Deposit amount, shown after a ￥ sign and passed unchanged to BookPromptlyActivity.
     */
    private double payment;// 订金额度
    @ViewInject(R.id.lv_daohang)
    private ImageView lv_daohang;
    /**
     * Boxed from getDoubleExtra with a default of 0, and forwarded to RoutePlanDemo as latitude2
     * and longitude2.
     */
    private Double latitude;
    private Double longitude;

    @Override
    protected int getContentView() {
        return R.layout.act_book_promptly;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle("立即订座");
        storeId = getIntent().getIntExtra("storeId", -1);
        work_btime = getIntent().getStringExtra("work_btime");
        name = getIntent().getStringExtra("name");
        payment = getIntent().getDoubleExtra("payment", 0);
        // The address extra is named "place"; it is read again from the intent when the booking
        // reply arrives.
        String address = getIntent().getStringExtra("place");
        tv_address.setText(address);
        order_money_text.setText("￥" + payment);
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        lv_daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(PromptlyBookActivity.this, RoutePlanDemo.class);
                intent.putExtra("latitude2", latitude);// 传值
                intent.putExtra("longitude2", longitude);// 传值
                startActivity(intent);
            }
        });

        cb_yuding.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The second diner's fields are visible only while the box is checked, and submit
                // validates and sends them only in that state.
                if (isChecked) {// 选中
                    ll_group.setVisibility(View.VISIBLE);
                } else {// 取消选中
                    ll_group.setVisibility(View.GONE);
                }

            }
        });

        // 注册座位监听
        iv_date_time_seat.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // seatInfos is null until the seat request answers, so a tap before then shows the
                // same "full" message as an empty seat list.
                if (seatInfos==null){
                    Toast.makeText(UIUtils.getContext(), "座位已满", Toast.LENGTH_SHORT).show();
                    return;
                }else if (seatInfos.size() == 0) {
                    Toast.makeText(UIUtils.getContext(), "座位已满", Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    // 显示动态日期和座位数
                    NoneViewDialog.show(getActivity(), seatInfos, new NoneViewDialog.OnClickListener() {
                        @Override
                        public void setOnClickListener(View v, String txtDate, int positionDate) {
                            PromptlyBookActivity.this.data = data;
                            // This picker shows the raw dialog text, while the dialog opened by
                            // the seat reply shows VeDate.getStrTime2(time) instead.
                            tv_date_time.setText(txtDate);
                            time = VeDate.getTime(txtDate);
                            // positionDate indexes seatInfos, so the seat id and the label come
                            // from the same entry.
                            place = seatInfos.get(positionDate).id;
                            zuowei = seatInfos.get(positionDate).num + seatInfos.get(positionDate).seat_sn;
                            tv_seat.setText(zuowei);// 设置底部显示的座位号
                            LogUtils.d(time);
                            LogUtils.d(zuowei);
                        }
                    });

                }


            }
        });

        // 注册点击事件
        bt_book.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 提交操作
                submit();
            }
        });

        // 与服务器同步数据
        SeatProtocol seatProtocol = new SeatProtocol(getActivity());
        try {
            seatProtocol.put("id", storeId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        seatProtocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<List<SeatInfo>>() {
            @Override
            public void refreshUI(List<SeatInfo> t) {
                // Stored before the checks, so the picker button sees the same null or empty state
                // and reports the seats as full.
                seatInfos = t;
                if (t==null){
                    Toast.makeText(UIUtils.getContext(), "座位已满", Toast.LENGTH_SHORT).show();
                }else if (t.size() == 0) {
                    Toast.makeText(UIUtils.getContext(), "座位已满", Toast.LENGTH_SHORT).show();
                }else{
                    // Preselects the first seat id, but zuowei stays null until the user picks in
                    // the dialog, and submit only books when zuowei is set.
                    place = t.get(0).id;
                    // 显示日期和座位数
                    NoneViewDialog.show(getActivity(), t, new NoneViewDialog.OnClickListener() {
                        @Override
                        public void setOnClickListener(View v, String txtDate, int positionDate) {
                            PromptlyBookActivity.this.data = data;
                            time = VeDate.getTime(txtDate);
                            tv_date_time.setText(VeDate.getStrTime2(time));
                            place = seatInfos.get(positionDate).id;
                            zuowei = seatInfos.get(positionDate).num + seatInfos.get(positionDate).seat_sn;
                            tv_seat.setText(zuowei);// 设置底部显示的座位号
                            LogUtils.d(data);
                            LogUtils.d(time + ">>>>>>>>>>>");
                            LogUtils.d(zuowei);
                        }
                    });
                }

            }
        });
        seatProtocol.load();// 请求服务器
    }

    /**
     * @Description: 立即订座
     */
    public void submit() {
        // When no user is logged in, this only opens the login screen and sends nothing, and it
        // does not return here to book.
        if (MyFragment.userInfo == null) {// 判断用户是否登陆，没登陆提示登陆
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            String phone = rt_phone.getText().toString().trim();
            String phone2 = et_phone2.getText().toString().trim();
            // 校验手机号码
            if (!StrUtil.checkMobile(phone)) {
                Toast.makeText(UIUtils.getContext(), "联系人手机号码不正确", Toast.LENGTH_SHORT)
                        .show();
            } else if (zuowei == null) {// 未在弹窗中选好时间和座位
                Toast.makeText(UIUtils.getContext(), "请选择就餐时间和座位", Toast.LENGTH_SHORT).show();
            } else {
                PromptlyBookProtocol protocol = new PromptlyBookProtocol(getActivity());
                try {
                    protocol.put("userid", MyFragment.userInfo.id);// 用户id
                    protocol.put("shop_id", storeId);// 商家id
                    protocol.put("place", place);// 座位id

                    protocol.put("time", time);
                    protocol.put("linkman", et_contacts.getText().toString().trim());// 联系人
                    protocol.put("linkphone", phone);// 联系人电话

                    // 填写备注信息
                    String rt = rt_content.getText().toString().trim();
                    // The remark is sent only when the trimmed text is non-empty.
                    if (!rt.equals("") && rt != null) {
                        protocol.put("remark", rt);
                    }

                    // A bad second phone returns before the listener is set and before load, so
                    // the protocol and its filled fields are dropped and no booking is sent.
                    if (cb_yuding.isChecked()) {// 选中
                        if (!StrUtil.checkMobile(phone2)) {
                            Toast.makeText(UIUtils.getContext(), "餐人手机号码不正确", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        protocol.put("usename", et_contacts2.getText().toString().trim());// 联系人2
                        protocol.put("usephone", phone2);// 联系人2电话
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<OrderInfo>() {
                    @Override
                    public void refreshUI(OrderInfo t) {
                        LogUtils.d("订座成功");
                        // submit sends the booking only once a seat was chosen, so zuowei is set here.
                        if (zuowei != null) {
                            // The remark and contact fields are read again from the views at reply
                            // time, and "place" here is the store address from the starting
                            // intent, not the seat id.
                            Intent intent = new Intent(getActivity(), BookPromptlyActivity.class);
                            intent.putExtra("id", t.id);
                            intent.putExtra("order_sn", t.order_sn);
                            intent.putExtra("name", name);
                            intent.putExtra("place", getIntent().getStringExtra("place"));
                            intent.putExtra("payment", payment);
                            intent.putExtra("remark", rt_content.getText().toString().trim());
                            intent.putExtra("zuowei", data + " " + zuowei);

                            intent.putExtra("linkman", et_contacts.getText().toString().trim());// 联系人
                            intent.putExtra("linkphone", rt_phone.getText().toString().trim());// 联系人电话

                            // Second-diner extras are added only while the box is still checked
                            // when the reply arrives.
                            if (cb_yuding.isChecked()) {
                                intent.putExtra("usename", et_contacts2.getText().toString().trim());// 联系人2
                                intent.putExtra("usephone", et_phone2.getText().toString().trim());
                            }
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(UIUtils.getContext(), "座位已满", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                protocol.load();
            }
        }
    }


}
