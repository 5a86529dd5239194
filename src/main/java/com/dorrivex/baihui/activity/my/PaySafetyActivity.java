/*
 * Payment-security menu with two rows. "Change pay password" opens AlterFormerPayActivity and
 * needs a logged-in user. "Forgot pay password" opens ForgetPayActivity without that check.
 */
package com.dorrivex.baihui.activity.my;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.utils.UIUtils;

/**
 * 支付安全
 */
public class PaySafetyActivity extends TitleBaseActivity implements OnClickListener {

    @ViewInject(R.id.rl_alter_pay)
    private RelativeLayout rl_alter_pay;
    @ViewInject(R.id.rl_forget_pay)
    private RelativeLayout rl_forget_pay;
    @Override
    protected int getContentView() {
        return R.layout.act_my_money_bao_pay_safety;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle("支付安全");
            rl_alter_pay.setOnClickListener(this);
        rl_forget_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One intent is shared, and each branch sets its own target class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_alter_pay:
                // Only the change path checks login; the forgot path opens even when no user is
                // logged in.
                if (MyFragment.userInfo == null) {
                    Toast.makeText(UIUtils.getContext(), "用户未登陆", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.setClass(getActivity(), AlterFormerPayActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_forget_pay:
                intent.setClass(getActivity(), ForgetPayActivity.class);

                startActivity(intent);
                break;

        }
    }
}
