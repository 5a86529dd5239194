/*
 * Reads the user's vouchers as id, name and value from the "data" array. getKey names the
 * getVoucherList endpoint under SERVICE_URL.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.dao.VoucherInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户可用的代金券
 */
public class VoucherListProtocol extends BaseProtocol<List<VoucherInfo>> {

	public VoucherListProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected List<VoucherInfo> parseFromJson(String json) {
		List<VoucherInfo> list = new ArrayList<VoucherInfo>();
		// Any missing or mistyped field in any element makes the result null. An empty "data"
		// array (empty list) therefore stays distinguishable from a bad response (null).
		try {
			JSONArray data = new JSONObject(json).getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject obj = data.getJSONObject(i);
				VoucherInfo info = new VoucherInfo();
				info.id = obj.getInt("id");
				info.name = obj.getString("name");
				info.value = obj.getDouble("value");
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/userinfo/getVoucherList/";
	}
}
