/*
 * Edits or deletes one delivery address whose fields arrive as Intent extras from the address
 * list. initialize() fills the inputs, the default checkbox and the sex radio from those extras. A
 * radio listener then keeps the sex field in step, with 1 for man and 2 for woman. The 保存 menu
 * sends the edited values, and the delete button sends only the id after a confirm dialog. Both
 * post a JSON data string plus its sign, and on success set RESULT_OK and finish so the list
 * screen reloads.
 */
package com.dorrivex.baihui.activity.my;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.http.RequestMap;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.BaseCallBack;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dialog.PromptDialog;
import com.dorrivex.baihui.helper.HttpHelper;
import com.dorrivex.baihui.utils.Constant;
import com.dorrivex.baihui.utils.LogUtils;
import com.dorrivex.baihui.utils.MD5Util;
import com.dorrivex.baihui.utils.StrUtil;
import com.dorrivex.baihui.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改地址界面
 */
public class AlterAddressActivity extends TitleBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    @ViewInject(R.id.rg_sex)
    private RadioGroup rgSex;// 单选组
    @ViewInject(R.id.et_name)
    private EditText etName;
    @ViewInject(R.id.et_phone)
    private EditText etPhone;
    @ViewInject(R.id.et_address)
    private EditText etAddress;
    @ViewInject(R.id.et_doorplate)
    private EditText etDoorplate;
    @ViewInject(R.id.bt_delete)
    private Button btDelete;
    @ViewInject(R.id.cb_def_address)
    private CheckBox cb_def_address;
    /**
     * Stored as 1 for man and 2 for woman, and sent unchanged in the update request.
     */
    private int sex = 1;
    private String name;
    private String phone;
    private String address;
    private String house_number;
    /**
     * initialize() replaces id with the extra, which falls back to 0 when the extra is absent. A
     * status of 1 marks the default address.
     */
    private int id = -1, status;

    @Override
    protected int getContentView() {
        return R.layout.act_my_alter_address;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle("修改地址");
        showTextMenu("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alterAddress();
            }
        });
        Intent intent = getIntent();
        id = intent.getIntExtra("id", 0);
        sex = intent.getIntExtra("sex", 1);
        status = intent.getIntExtra("status", 0);
        name = intent.getStringExtra("name");
        phone = intent.getStringExtra("phone");
        address = intent.getStringExtra("address");
        house_number = intent.getStringExtra("house_number");
        etName.setText(name);
        etPhone.setText(phone);
        etAddress.setText(address);
        etDoorplate.setText(house_number);
        // Only status 1 checks the box; any other value leaves the checkbox as the layout sets it.
        if (status == 1) {
            cb_def_address.setChecked(true);
        }
        // Any sex other than 1 selects woman. For example, an extra of 0 shows woman, yet sex
        // stays 0 until the user taps a button, because the listener is attached only afterwards.
        if (sex == 1) {
            rgSex.check(R.id.rb_man);
        } else {
            rgSex.check(R.id.rb_woman);
        }
        // Attached after the initial check() so that prefilling does not change sex.
        rgSex.setOnCheckedChangeListener(this);
        btDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_delete:
                // Deletion happens only on the positive button; any other button does nothing
                // here.
                PromptDialog.show(getActivity(), R.string.dialog_title, "确定删除此地址?", new PromptDialog.OnClickListener() {
                    @Override
                    public void onClick(PromptDialog dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                deleteAddress();
                                break;
                        }
                    }
                });
                break;
        }
    }

    private void deleteAddress() {
        JSONObject json = new JSONObject();
        try {
            // Only the id is sent; with a missing extra it is 0.
            json.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();
        String sign = MD5Util.ToMD5(data);
        LogUtils.d(data);
        LogUtils.d(sign);
        RequestMap map = new RequestMap();
        map.put("data", data);
        map.put("sign", sign);
        HttpHelper.post(Constant.DELETE_ADDRESS, map, new BaseCallBack(getActivity()) {
            @Override
            public void onSuccess(JSONObject result) {
                // RESULT_OK tells the list screen to refetch; the Intent carries no data.
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
                Toast.makeText(UIUtils.getContext(), "删除成功", Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void alterAddress() {
        // These locals shadow the fields, so every value sent comes from the current inputs rather
        // than the extras read in initialize().
        String address = etAddress.getText().toString().trim();
        String name = etName.getText().toString().trim();
        // The checkbox maps to status 1 when checked and 0 when not.
        int status;
        if (cb_def_address.isChecked()) {
            status = 1;
        } else {
            status = 0;
        }
        String phone = etPhone.getText().toString().trim();
        String house_number = etDoorplate.getText().toString().trim();
        // Phone format is checked first and shows a toast on failure. If the empty-field check
        // after it fails, nothing is sent and no message is shown.
        if (!StrUtil.checkMobile(phone)) {
            Toast.makeText(UIUtils.getContext(), "手机号码格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(house_number)) {
            JSONObject json = new JSONObject();
            try {
                // The id from the Intent selects which record the server updates; sex comes from
                // the field kept by the radio listener.
                json.put("id", id);
                json.put("address", address);
                json.put("status", status);
                json.put("name", name);
                json.put("house_number", house_number);
                json.put("sex", sex);
                json.put("phone", phone);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String data = json.toString();
            String sign = MD5Util.ToMD5(data);
            LogUtils.d(data);
            LogUtils.d(sign);
            RequestMap map = new RequestMap();
            map.put("data", data);
            map.put("sign", sign);
            HttpHelper.post(Constant.UPDATE_ADDRESS, map, new BaseCallBack(getActivity()) {
                @Override
                public void onSuccess(JSONObject result) {
                    // RESULT_OK makes the caller reload its list before this screen closes.
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    Toast.makeText(UIUtils.getContext(), "修改成功", Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A checked id other than the two known buttons leaves sex unchanged.
        switch (checkedId) {
            case R.id.rb_man:
                sex = 1;
                break;
            case R.id.rb_woman:
                sex = 2;
                break;
        }
    }
}
