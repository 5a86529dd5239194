/*
 * First step of adding a bank card. It sends the typed card number to BankCardTypeProtocol to find
 * the card type. When a non-null answer arrives, it opens AddBankActivity with the number, bank
 * name, card class and card type as extras, then closes itself.
 */
package com.dorrivex.baihui.activity.my;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.BankCardTypeInfo;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.protocol.BankCardTypeProtocol;
import com.dorrivex.baihui.protocol.BaseProtocol;

import org.json.JSONException;

/**
 * 添加银行卡（1）
 */
public class NumberBankActivit extends TitleBaseActivity implements OnClickListener {

    @ViewInject(R.id.bt_next)
    private Button bt_next;
    @ViewInject(R.id.et_yinghangka)
    private EditText et_yinghangka;

    @Override
    protected int getContentView() {
        return R.layout.act_my_number_bank;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle("添加银行卡");
        bt_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                // The number is sent exactly as typed, without trimming or a local check; it is
                // final so the listener can pass it on to the next screen.
                final String yinghangnumber = et_yinghangka.getText().toString();
                BankCardTypeProtocol bankCardTypeProtocol = new BankCardTypeProtocol(getActivity());
                try {
                    bankCardTypeProtocol.put("card", yinghangnumber);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                bankCardTypeProtocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<BankCardTypeInfo>() {

                    @Override
                    public void refreshUI(BankCardTypeInfo t) {
                        // A null result leaves the user on this screen and shows nothing.
                        if (t != null) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), AddBankActivity.class);
                            intent.putExtra("yinghangnumber", yinghangnumber);
                            intent.putExtra("bankName", t.bankName);
                            intent.putExtra("cardClass", t.cardClass);
                            intent.putExtra("cardType", t.cardType);
                            startActivity(intent);
                            // Closing here means pressing Back on the next step does not return to
                            // this screen.
                            finish();
                        }
                    }
                });
                bankCardTypeProtocol.load();
                break;

            default:
                break;
        }
    }
}
