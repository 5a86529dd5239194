/*
 * Posts the put fields to the get-money endpoint. The reply is not parsed, so the listener
 * receives null.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;

public class GetMoneyProtocol extends BaseProtocol<Integer> {

	public GetMoneyProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL+"/userinfo/getMoney/";
	}

	@Override
	protected Integer parseFromJson(String json) {
		
		return null;
	}

}
