/*
 * Posts the put fields to the endpoint that deletes user news. The reply is not parsed, and the
 * listener receives null.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;

public class DelUserNewsProtocol extends BaseProtocol<Integer> {

	public DelUserNewsProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL+"/userinfo/delUserNews/";
	}

	@Override
	protected Integer parseFromJson(String json) {
		
		return null;
	}

}
