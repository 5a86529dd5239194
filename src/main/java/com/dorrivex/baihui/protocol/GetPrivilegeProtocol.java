/*
 * Posts the put fields to the get-privilege endpoint. The reply is not parsed, so the listener
 * receives null.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;

public class GetPrivilegeProtocol extends BaseProtocol<Integer> {

	public GetPrivilegeProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/userinfo/getPrivilege/";
	}

	@Override
	protected Integer parseFromJson(String json) {
		
		return null;
	}

}
