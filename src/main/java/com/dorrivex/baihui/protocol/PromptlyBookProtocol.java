/*
 * Parses the saveBookOrder response into an OrderInfo holding only id and order_sn from the "data"
 * object, and returns null when either key is absent or the text is not JSON.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.dao.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PromptlyBookProtocol extends BaseProtocol<OrderInfo> {

	public PromptlyBookProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/store/saveBookOrder/";
	}

	@Override
	protected OrderInfo parseFromJson(String json) {
		OrderInfo orderInfo;
		try {
			// new JSONObject throws JSONException for a top-level array, so that case also ends in
			// null rather than a cast failure.
			JSONObject object = new JSONObject(json);
			JSONObject data = object.getJSONObject("data");
			
			orderInfo = new OrderInfo();
			orderInfo.id = data.getInt("id");
			orderInfo.order_sn = data.getString("order_sn");
		} catch (JSONException e) {
			e.printStackTrace();
			orderInfo = null;
		}
		return orderInfo;
	}

}
