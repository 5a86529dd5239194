/*
 * Collects the cardholder's name, ID number and phone for a bank card, then hands them to
 * BankCardVerifyActivity. The card's number, bank name and type arrive as Intent extras. On each
 * tap of next, the ID number and phone are format-checked first, and then each field is checked
 * for emptiness. Only when every check passes does it start the verification screen and finish
 * itself.
 */
package com.dorrivex.baihui.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.utils.StrUtil;
import com.dorrivex.baihui.utils.UIUtils;

/**
 * 添加银行卡
 */
public class AddBankActivity extends TitleBaseActivity {
    private String cardClass;
    private String cardType;
    private String bankName;
    private String yinghangnumber;
    private String name;
    private String shengfenzheng;
    private String phone;
    @ViewInject(R.id.bt_next)
    private Button bt_next;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.tv_shengfenzheng)
    private EditText tv_shengfenzheng;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_type)
    private TextView tv_type;

    @Override
    protected int getContentView() {
        return R.layout.act_my_add_bank;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle("添加银行卡");
        Intent intent = getIntent();
        // A missing extra comes back null, and setText(null) below then shows an empty bank name
        // or type.
        yinghangnumber = intent.getStringExtra("yinghangnumber");
        bankName = intent.getStringExtra("bankName");
        cardClass = intent.getStringExtra("cardClass");
        cardType = intent.getStringExtra("cardType");
        tv_name.setText(bankName);
        tv_type.setText(cardType);
        bt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are re-read from the inputs on every tap, so edits made after a failed
                // check are picked up.
                name = et_name.getText().toString();
                shengfenzheng = tv_shengfenzheng.getText().toString();
                phone = et_phone.getText().toString();
                // Format checks run before the empty checks. Each failure shows a toast and
                // returns, leaving the user on this screen to correct the input.
                if (!StrUtil.checkIdCard(shengfenzheng)) {
                    Toast.makeText(UIUtils.getContext(), "身份证格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!StrUtil.checkMobile(phone)) {
                    Toast.makeText(UIUtils.getContext(), "手机号码格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The Intent is built before the empty checks but is only started when name, ID
                // number and phone are all non-empty.
                Intent intent = new Intent(getActivity(), BankCardVerifyActivity.class);
                intent.putExtra("yinghangnumber", yinghangnumber);
                intent.putExtra("name", name);
                intent.putExtra("phone", phone);
                intent.putExtra("shengfenzheng", shengfenzheng);
                if (name.length() == 0) {
                    Toast.makeText(UIUtils.getContext(), "姓名为空", Toast.LENGTH_SHORT).show();
                } else if (shengfenzheng.length() == 0) {
                    Toast.makeText(UIUtils.getContext(), "身份证号码为空", Toast.LENGTH_SHORT).show();
                } else if (phone.length() == 0) {
                    Toast.makeText(UIUtils.getContext(), "手机号码为空", Toast.LENGTH_SHORT).show();
                } else {
                    // finish() drops this screen, so leaving verification does not come back to
                    // this form.
                    startActivity(intent);
                    finish();
                }

            }
        });
    }
}
