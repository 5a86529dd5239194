/*
 * Sends the fields set with put to the pay-password endpoint. The reply body is not read, so
 * parseFromJson returns null and any listener receives null.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;

public class AddPayPasswordProtocol extends BaseProtocol<Integer> {

	public AddPayPasswordProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/userinfo/payPassword/";
	}

	@Override
	protected Integer parseFromJson(String json) {
		
		return null;
	}

}
