/*
 * Calls the urgeOrderSend endpoint; the response is never parsed, and parseFromJson always returns
 * null.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;

public class UrgeOrderSendProtocol extends BaseProtocol<Integer> {

	public UrgeOrderSendProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/store/urgeOrderSend/";
	}

	@Override
	protected Integer parseFromJson(String json) {
		return null;
	}

}
