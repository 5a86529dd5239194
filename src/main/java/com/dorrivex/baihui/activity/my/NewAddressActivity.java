/*
 * Collects a delivery address (name, doorplate, address, phone, sex and a default flag) and
 * validates it. It then posts it to the save-address endpoint as a JSON string together with the
 * MD5 of that string. On success it returns RESULT_OK to the caller and closes. initialize wires
 * the title-bar save button to saveData and sets the form defaults, and the radio group listener
 * keeps the sex field in step with the checked button, which saveData reads. The user id comes
 * from MyFragment.userInfo, and the coordinates come from TakeoutFragment's static longitude and
 * latitude, both read at the moment of saving.
 */
package com.dorrivex.baihui.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.android.http.RequestMap;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.takeout.TakeoutFragment;
import com.dorrivex.baihui.base.BaseCallBack;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.helper.HttpHelper;
import com.dorrivex.baihui.utils.Comm;
import com.dorrivex.baihui.utils.Constant;
import com.dorrivex.baihui.utils.LogUtils;
import com.dorrivex.baihui.utils.MD5Util;
import com.dorrivex.baihui.utils.StrUtil;
import com.dorrivex.baihui.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建地址
 */
public class NewAddressActivity extends TitleBaseActivity implements OnCheckedChangeListener {

    @ViewInject(R.id.et_name)
    private EditText etName;

    @ViewInject(R.id.et_doorplate)
    private EditText etDoorplate;

    @ViewInject(R.id.et_address)
    private EditText etAddress;

    @ViewInject(R.id.et_phone)
    private EditText etPhone;

    @ViewInject(R.id.rg_sex)
    private RadioGroup rgSex; // 性别选择
    /**
     * Sex code sent to the server: 1 for rb_man, 2 for rb_woman, updated by onCheckedChanged. It
     * starts at 1 to match the button checked by default in initialize.
     */
    int sex = 1;
    @ViewInject(R.id.cb_def_address)
    private CheckBox cb_def_address;

    /**
     * Any touch that reaches the activity's own touch handling hides the soft keyboard for each of
     * the four edit fields, then falls through to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Comm.closeKeybord(etName, getActivity());
        Comm.closeKeybord(etAddress, getActivity());
        Comm.closeKeybord(etDoorplate, getActivity());
        Comm.closeKeybord(etPhone, getActivity());
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_my_new_address;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle("添加地址");
        showTextMenu("保存", new OnClickListener() {
            @Override
            public void onClick(View view) {
                saveData();
            }
        });
        // A new address is marked as the default (status 1) unless the user unchecks the box
        // before saving.
        cb_def_address.setChecked(true);
        // The listener is attached only after this call, so onCheckedChanged does not run for the
        // default; sex already holds 1, so the two agree.
        rgSex.check(R.id.rb_man); // 默认为男

        rgSex.setOnCheckedChangeListener(this);

    }

    private void saveData() {
        // Checked first, so no field is read or validated unless a logged-in user id is available.
        if (MyFragment.userInfo == null) {
            Toast.makeText(UIUtils.getContext(), "用户未登陆", Toast.LENGTH_SHORT).show();
            return;
        }
        int userId = MyFragment.userInfo.id;
        String address = etAddress.getText().toString().trim();
        String name = etName.getText().toString().trim();
        int status = cb_def_address.isChecked() ? 1 : 0;
        String phone = etPhone.getText().toString().trim();
        String house_number = etDoorplate.getText().toString().trim();

        // The checks run in a fixed order and stop at the first failure, so only one toast shows.
        // For example, with both the address and the phone empty, only the empty-address message
        // appears.
        if (TextUtils.isEmpty(address)) {
            Toast.makeText(UIUtils.getContext(), "地址为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(name)) {
            Toast.makeText(UIUtils.getContext(), "名字为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(phone)) {
            Toast.makeText(UIUtils.getContext(), "手机号码为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (!StrUtil.checkPhone(phone)) {
            Toast.makeText(UIUtils.getContext(), "手机号码输入不正确", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(house_number)) {
            Toast.makeText(UIUtils.getContext(), "门牌号为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // 拼接json
        JSONObject json = new JSONObject();
        // If a put throws, the stack trace is printed and the request is still sent with whatever
        // keys were added before the failure.
        try {
            json.put("userId", userId);
            json.put("address", address);
            // The coordinates are whatever TakeoutFragment holds when Save is pressed; they are
            // not derived from the typed address.
            json.put("longitude", TakeoutFragment.longitude);
            json.put("latitude", TakeoutFragment.latitude);
            json.put("status", status);
            json.put("name", name);
            json.put("house_number", house_number);
            json.put("sex", sex);
            json.put("phone", phone);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String data = json.toString();
        // The sign is computed from the exact string sent as data, so both request parameters must
        // come from this same string.
        String sign = MD5Util.ToMD5(data);
        LogUtils.d(data);
        LogUtils.d(sign);

        RequestMap map = new RequestMap();
        map.put("data", data);
        map.put("sign", sign);
        // Only the success case is overridden here; any other outcome is left to BaseCallBack.
        HttpHelper.post(Constant.SAVE_ADDRESS, map, new BaseCallBack(getActivity()) {

            @Override
            public void onSuccess(JSONObject result) {
                // The result intent carries no extras, so the caller learns only that a save
                // succeeded, not what was saved.
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

        });


    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unknown id leaves sex unchanged.
        switch (checkedId) {
            case R.id.rb_man:
                sex = 1;
                break;
            case R.id.rb_woman:
                sex = 2;
                break;


            default:
                break;
        }
    }

}
