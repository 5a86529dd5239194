/*
 * Parses the saveOrder response, copying id and order_sn from the "data" object into a new
 * OrderInfo. If either key is missing or the text is not JSON, it returns null instead of a
 * half-filled object.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.dao.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PayProtocol extends BaseProtocol<OrderInfo> {

	public PayProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/store/saveOrder/";
	}

	@Override
	protected OrderInfo parseFromJson(String json) {
		OrderInfo orderInfo=new OrderInfo();
		JSONTokener jsonParser = new JSONTokener(json);
		try {
			JSONObject object = (JSONObject)jsonParser.nextValue();
			JSONObject data = object.getJSONObject("data");
			orderInfo.id=data.getInt("id");
			orderInfo.order_sn=data.getString("order_sn");
		} catch (JSONException e) {
			e.printStackTrace();
			orderInfo=null;
		}
		return orderInfo;
	}

}
