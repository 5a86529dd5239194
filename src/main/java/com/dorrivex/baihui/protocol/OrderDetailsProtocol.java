/*
 * Uses the same order-info endpoint as BookOrderDetailsProtocol, but reads only the shop id, the
 * shop name and two optional fees from "data".
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.dao.OrderDetailsInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OrderDetailsProtocol extends BaseProtocol<OrderDetailsInfo>{

	public OrderDetailsProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL+"/store/getOrderInfo/";
	}

	@Override
	protected OrderDetailsInfo parseFromJson(String json) {
		OrderDetailsInfo info = new OrderDetailsInfo();
		JSONTokener jsonParser = new JSONTokener(json);
		try {
			JSONObject data = ((JSONObject) jsonParser.nextValue()).getJSONObject("data");
			info.shop_id = data.getInt("shop_id");
			info.shopname = data.getString("shopname");
			// box_fee and errand default to 0 when absent and are narrowed from double to float. A
			// missing shop_id or shopname makes the whole result null.
			info.box_fee = (float) data.optDouble("box_fee", 0);
			info.errand = (float) data.optDouble("errand", 0);
		} catch (JSONException e) {
			e.printStackTrace();
			info = null;
		}
		return info;
	}

}
