/*
 * Lets the signed-in user pick a delivery address and return it to the caller. On create it posts
 * a signed request carrying the user id from the shared MyFragment.userInfo, and shows the
 * returned addresses in a list. Tapping a row copies that address's fields into an Intent and
 * finishes with result code 102. The 新增 menu opens NewAddressActivity for a result, and a
 * RESULT_OK reply reloads the list.
 */
package com.dorrivex.baihui.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.http.RequestMap;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.adapter.AddressAdapter;
import com.dorrivex.baihui.base.BaseCallBack;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dao.AddressInfo;
import com.dorrivex.baihui.helper.HttpHelper;
import com.dorrivex.baihui.utils.Constant;
import com.dorrivex.baihui.utils.JsonUtils;
import com.dorrivex.baihui.utils.LogUtils;
import com.dorrivex.baihui.utils.MD5Util;
import com.dorrivex.baihui.utils.UIUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择送餐地址
 */
public class Address2Activity extends TitleBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Filled only by a successful fetch. Row taps index into it by position, so it must stay the
     * same list the adapter was built from.
     */
    private List<AddressInfo> list;
    private AddressAdapter adapter;
    @ViewInject(R.id.lv_address_listview)
    private ListView mListView;

    @Override
    protected int getContentView() {
        return R.layout.act_my_address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adding needs a logged-in user; without one only a toast is shown and nothing opens.
        showTextMenu("新增", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyFragment.userInfo != null) {
                    Intent intent = new Intent(Address2Activity.this, NewAddressActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(UIUtils.getContext(), "账号未登陆", Toast.LENGTH_SHORT).show();

                }
            }
        });
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(this);
        updateData();
    }

    /**
     * With no logged-in user no request is sent, so list stays null and the ListView has no
     * adapter.
     */
    private void updateData() {
        if (MyFragment.userInfo != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("id", MyFragment.userInfo.id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The sign is computed from this exact string and both are sent together, so data must
            // not change after signing.
            String data = json.toString();
            String sign = MD5Util.ToMD5(data);
            LogUtils.d(data);
            LogUtils.d(sign);
            RequestMap map = new RequestMap();
            map.put("data", data);
            map.put("sign", sign);
            HttpHelper.post(Constant.GET_ADDRESS, map, new BaseCallBack(getActivity()) {
                @Override
                public void onSuccess(JSONObject result) {
                    // Each success replaces both the list and the adapter, so a reload after
                    // adding shows the server's current set of addresses.
                    list = JsonUtils.getAddressInfoList(result.toString());
                    adapter = new AddressAdapter(list);
                    mListView.setAdapter(adapter);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This Intent is never started; it only carries the chosen address back through setResult.
        Intent intent = new Intent(getActivity(), AlterAddressActivity.class);
        intent.putExtra("id", list.get(position).id);
        intent.putExtra("name", list.get(position).name);
        intent.putExtra("sex", list.get(position).sex);
        intent.putExtra("phone", list.get(position).phone);
        intent.putExtra("address", list.get(position).address);
        intent.putExtra("house_number", list.get(position).house_number);
        intent.putExtra("status", list.get(position).status);
        // The caller must check for result code 102; finish() then delivers the Intent.
        setResult(102, intent);
        finish();


    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reply reloads the list, whatever the request code. Only request code 1 is
        // ever used here.
        if (resultCode == RESULT_OK) updateData();
    }
}
