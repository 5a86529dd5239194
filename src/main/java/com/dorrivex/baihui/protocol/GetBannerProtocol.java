/*
 * Loads banner images as a list of "path" strings, one for each element of the reply's "data"
 * array.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetBannerProtocol extends BaseProtocol<List<String>> {

	public GetBannerProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/store/getBanner/";
	}

	@Override
	protected List<String> parseFromJson(String json) {
		// The list is created only after "data" is found. A missing array gives null, while a bad
		// element later gives the paths read before it.
		List<String> list = null;
		JSONTokener jsonParser = new JSONTokener(json);
		try {
			JSONObject object = (JSONObject) jsonParser.nextValue();
			JSONArray data = object.getJSONArray("data");
			list = new ArrayList<String>();
			for(int i=0;i<data.length();i++){
				JSONObject obj = data.getJSONObject(i);
				String path = obj.getString("path");
				list.add(path);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
