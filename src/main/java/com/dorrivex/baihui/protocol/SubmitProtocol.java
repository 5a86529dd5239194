/*
 * Sends to saveUserComment, the same endpoint as SaveUserCommentProtocol, and also discards the
 * response, returning null from parseFromJson.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;

public class SubmitProtocol extends BaseProtocol<Integer> {

	public SubmitProtocol(BaseActivity activity) {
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
