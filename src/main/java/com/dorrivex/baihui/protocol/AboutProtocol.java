/*
 * Posts to the about-us endpoint through BaseProtocol and reduces the JSON reply to its "url"
 * string, which the listener then receives through refreshUI.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AboutProtocol extends BaseProtocol<String> {

	public AboutProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/public/aboutUs/";
	}

	@Override
	protected String parseFromJson(String json) {
		// Stays null when the reply is not valid JSON or has no "url" key, so the listener can
		// receive null.
		String url = null;
		JSONTokener jsonParser = new JSONTokener(json);
		try {
				JSONObject object = (JSONObject) jsonParser.nextValue();
				url = object.getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return url;
	}

}
