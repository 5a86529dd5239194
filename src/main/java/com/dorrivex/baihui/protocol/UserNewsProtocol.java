/*
 * Parses the getUserNews response into a list of UserNews, one for each element of "data", reading
 * id, type, img, content, time and read_status. On a JSONException the trace is printed and the
 * items parsed before the failure are still returned, so a bad element cuts the list short rather
 * than emptying it.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.dao.UserNews;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserNewsProtocol extends BaseProtocol<List<UserNews>> {

	public UserNewsProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/userinfo/getUserNews/";
	}

	@Override
	protected List<UserNews> parseFromJson(String json) {
		List<UserNews> userNewsList=new ArrayList<UserNews>();
		JSONTokener jsonParser = new JSONTokener(json);
		try {
			JSONObject object = (JSONObject)jsonParser.nextValue();
			JSONArray data = object.getJSONArray("data");
			for(int i=0;i<data.length();i++){
				UserNews userNews=new UserNews();
				JSONObject obj = data.getJSONObject(i);
				
				userNews.id=obj.getInt("id");
				userNews.type=obj.getInt("type");
				userNews.img=obj.getString("img");
				userNews.content=obj.getString("content");
				// time is read as an int, unlike the long that the comment and order list parsers
				// use.
				userNews.time=obj.getInt("time");
				userNews.read_status=obj.getInt("read_status");
				userNewsList.add(userNews);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userNewsList;
	}

	
	
}
