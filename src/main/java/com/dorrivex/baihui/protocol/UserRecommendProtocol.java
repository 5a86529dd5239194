/*
 * Parses the user's recommendations from the "data" array into RecommendInfo objects. Each object
 * gets its text fields, the time as a long and the "pic" array copied into a string list. getKey
 * names the getUserRecommend endpoint.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.dao.RecommendInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的推荐列表：data数组，每条的pic为图片地址数组（没有图片时为空列表）
 */
public class UserRecommendProtocol extends BaseProtocol<List<RecommendInfo>> {

	public UserRecommendProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/userinfo/getUserRecommend/";
	}

	@Override
	protected List<RecommendInfo> parseFromJson(String json) {
		List<RecommendInfo> list = new ArrayList<RecommendInfo>();
		// On a JSONException the list is not nulled. Entries parsed before the failing one are
		// kept, so a broken response yields a partial or empty list.
		try {
			JSONArray data = new JSONObject(json).getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject obj = data.getJSONObject(i);
				RecommendInfo info = new RecommendInfo();
				info.name = obj.getString("name");
				info.address = obj.getString("address");
				info.content = obj.getString("content");
				// The JSON key is header_img, but the value is stored in header_pic.
				info.header_pic = obj.getString("header_img");
				info.time = obj.getLong("time");
				// Every added entry gets its own list, so an empty "pic" array gives an empty
				// list, never null.
				info.pic = new ArrayList<String>();
				JSONArray pic = obj.getJSONArray("pic");
				for (int j = 0; j < pic.length(); j++) {
					info.pic.add(pic.getString(j));
				}
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
