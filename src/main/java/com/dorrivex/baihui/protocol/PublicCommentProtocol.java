/*
 * Posts to saveUserComment and returns the response body unchanged as a String, leaving any
 * parsing to the caller.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;

public class PublicCommentProtocol extends BaseProtocol<String> {

	public PublicCommentProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/store/saveUserComment/";
	}

	@Override
	protected String parseFromJson(String json) {
		return json;
	}

}
