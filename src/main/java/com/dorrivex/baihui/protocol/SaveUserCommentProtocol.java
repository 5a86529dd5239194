/*
 * Uses the same saveUserComment endpoint as PublicCommentProtocol but discards the response, so
 * parseFromJson always returns null.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;

public class SaveUserCommentProtocol extends BaseProtocol<Integer> {

	public SaveUserCommentProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/store/saveUserComment/";
	}

	@Override
	protected Integer parseFromJson(String json) {
		return null;
	}

}
