/*
 * Posts the put fields to the order-delete endpoint. The reply is not parsed, so the listener
 * receives null.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;

public class DelProtocol extends BaseProtocol<Integer> {

	public DelProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/store/delOrder/";
	}

	@Override
	protected Integer parseFromJson(String json) {
		
		return null;
	}

}
