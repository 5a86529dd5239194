/*
 * Requests a bank verification value from the common endpoint and returns the reply's "data" field
 * as a string.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetBankVerifyProtocol extends BaseProtocol<String>{

	public GetBankVerifyProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/common/getBankVerify/";
	}

	@Override
	protected String parseFromJson(String json) {
		// Null when the reply is not valid JSON or has no "data". getString also turns a numeric
		// "data" into text.
		String v = null;
		JSONTokener jsonParser = new JSONTokener(json);
		try {
			JSONObject object = (JSONObject) jsonParser.nextValue();
			v = object.getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return v;
	}

}
