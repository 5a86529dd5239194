/*
 * Targets the printOrder endpoint and returns the response text unparsed, so callers must read the
 * raw JSON themselves.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;

public class PrintOrderProtocol extends BaseProtocol<String> {

	public PrintOrderProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/store/printOrder/";
	}

	@Override
	protected String parseFromJson(String json) {
		return json;
	}

}
