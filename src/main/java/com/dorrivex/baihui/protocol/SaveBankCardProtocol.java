/*
 * Points at the saveBankCard endpoint; parseFromJson ignores the response and always returns null,
 * so callers get no parsed value.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;

public class SaveBankCardProtocol extends BaseProtocol<Integer> {

	public SaveBankCardProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/userinfo/saveBankCard/";
	}

	@Override
	protected Integer parseFromJson(String json) {
		return null;
	}

}
