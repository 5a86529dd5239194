/*
 * Points at the saveHeadPicture endpoint under appuser; parseFromJson ignores the response and
 * always returns null, so no value comes back.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;

public class SaveHeadPictureProtocol extends BaseProtocol<Integer> {

	public SaveHeadPictureProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/appuser/saveHeadPicture/";
	}

	@Override
	protected Integer parseFromJson(String json) {
		return null;
	}

}
