/*
 * Reads the getOrderTotal response into a PreferentialPriceInfo, taking total, errand, box_fee and
 * cutvalue straight from the top-level object, with no "data" wrapper.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.dao.PreferentialPriceInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 优惠后金额
 */
public class PreferentialPriceProtocol extends BaseProtocol<PreferentialPriceInfo> {

	public PreferentialPriceProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/store/getOrderTotal/";
	}

	@Override
	protected PreferentialPriceInfo parseFromJson(String json) {
		PreferentialPriceInfo preferentialPriceInfo=new PreferentialPriceInfo();
		JSONTokener jsonParser = new JSONTokener(json);
		try {
			JSONObject object = (JSONObject)jsonParser.nextValue();
			// The reads run in order, and a JSONException stops at the first missing key, so the
			// result can have the earlier fields set and the rest at their defaults; it is never
			// null.
			preferentialPriceInfo.total=object.getDouble("total");
			preferentialPriceInfo.errand=object.getDouble("errand");
			preferentialPriceInfo.box_fee=object.getDouble("box_fee");
			preferentialPriceInfo.cutvalue=object.getDouble("cutvalue");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return preferentialPriceInfo;
	}

}
