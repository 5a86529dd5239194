/*
 * Posts the put fields to the order-cancel endpoint. The reply is not parsed, and the listener
 * receives null.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;

public class CancelProtocol extends BaseProtocol<Integer> {

	public CancelProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/store/cancleOrder/";
	}

	@Override
	protected Integer parseFromJson(String json) {
		
		return null;
	}

}
