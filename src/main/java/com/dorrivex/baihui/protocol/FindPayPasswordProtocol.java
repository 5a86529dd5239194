/*
 * Posts the put fields to the endpoint for finding the pay password. The reply is not parsed, so
 * the listener receives null.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;

public class FindPayPasswordProtocol extends BaseProtocol<Integer> {

	public FindPayPasswordProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/userinfo/findPaypassword/";
	}

	@Override
	protected Integer parseFromJson(String json) {
		
		return null;
	}

}
