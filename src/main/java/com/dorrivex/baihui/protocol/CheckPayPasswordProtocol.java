/*
 * Posts the put fields to the pay-password check endpoint. The reply is not parsed, so the
 * listener receives null.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;

public class CheckPayPasswordProtocol extends BaseProtocol<Integer> {

	public CheckPayPasswordProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/userinfo/checkPayPassword/";
	}

	@Override
	protected Integer parseFromJson(String json) {
		
		return null;
	}

}
