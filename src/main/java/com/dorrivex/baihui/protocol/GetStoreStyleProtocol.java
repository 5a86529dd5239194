/*
 * Builds the store-style list. A fixed entry with id 0 and the label 全部 always comes first,
 * followed by one StoreStyleInfo for each element of the reply's "data" array.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.dao.StoreStyleInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetStoreStyleProtocol extends BaseProtocol<List<StoreStyleInfo>> {

	public GetStoreStyleProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/store/getStoreStyle/";
	}

	@Override
	protected List<StoreStyleInfo> parseFromJson(String json) {
		List<StoreStyleInfo> list = new ArrayList<StoreStyleInfo>();
		
		// Added before parsing, so the server's styles start at index 1. A style of the third
		// server element, for example, ends up at index 3.
		StoreStyleInfo info1 = new StoreStyleInfo();
		info1.id = 0;
		info1.name = "全部";
		list.add(info1);
		
		JSONTokener jsonParser = new JSONTokener(json);
		try {
			JSONObject object = (JSONObject) jsonParser.nextValue();
			JSONArray data = object.getJSONArray("data");
			for(int i=0;i<data.length();i++){
				JSONObject obj = data.getJSONObject(i);
				StoreStyleInfo info =new StoreStyleInfo();
				info.id = obj.getInt("id");
				info.name = obj.getString("name");
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse error drops the whole list, fixed entry included, so the listener gets null
			// and never a lone 全部 entry.
			list = null;
		}
		return list;
	}

}
