/*
 * Posts to the shop-collect endpoint and returns the integer "status" from the reply.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectStoreProtocol extends BaseProtocol<Integer> {

	public CollectStoreProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/userinfo/collectShop/";
	}

	@Override
	protected Integer parseFromJson(String json) {
		// 0 is returned when the reply cannot be parsed or has no "status".
		Integer status =0;
			try {
				status = (new JSONObject(json)).getInt("status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return status;
	}

}
