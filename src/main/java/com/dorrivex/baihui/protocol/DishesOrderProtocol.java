/*
 * Posts a dishes order and hands the reply text to the listener unchanged, so callers parse it
 * themselves.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;

public class DishesOrderProtocol extends BaseProtocol<String> {

	public DishesOrderProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/store/saveDishesOrder/";
	}

	@Override
	protected String parseFromJson(String json) {
		
		return json;
	}

}
