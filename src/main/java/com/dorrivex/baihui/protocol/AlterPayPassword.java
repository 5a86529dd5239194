/*
 * Posts to the pay-password update endpoint and returns the integer "status" field from the reply.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterPayPassword extends BaseProtocol<Integer> {

	public AlterPayPassword(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL+"/userinfo/updatePaypassword/";
	}

	@Override
	protected Integer parseFromJson(String json) {
		LogUtils.d(json);
		// Defaults to 0, and the listener gets that 0 when the reply is not JSON or has no integer
		// "status".
		int status = 0;
		try {
			status= (new JSONObject(json)).getInt("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}

}
