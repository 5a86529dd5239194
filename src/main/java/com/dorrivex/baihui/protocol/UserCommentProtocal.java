/*
 * Parses the getUserComment response into UserCommentInfo entries, one for each element of "data",
 * with the constructor's type choosing which keys are required. Every type reads user, header_pic,
 * pic, content and time; type 1 adds whole, type 2 adds tatest, serve and envir, and types above 2
 * add id, name, level, envir, goods_id, shop_id, status and type. Any JSONException drops the
 * whole list and returns null.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.dao.UserCommentInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserCommentProtocal extends BaseProtocol<List<UserCommentInfo>> {

	/**
	 * Set in the constructor and compared with 1, 2 and "above 2" in parseFromJson; 0 or a
	 * negative value reads only the shared fields.
	 */
	private int type;

	public UserCommentProtocal(BaseActivity activity, int type) {
		super(activity);
		this.type = type;
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/store/getUserComment/";
	}

	@Override
	protected List<UserCommentInfo> parseFromJson(String json) {
		
		List<UserCommentInfo> userCommentInfoList=new ArrayList<UserCommentInfo>();
		JSONTokener jsonParser = new JSONTokener(json);
		try {
			JSONObject object = (JSONObject)jsonParser.nextValue();
			JSONArray data = object.getJSONArray("data");
			for(int i=0;i<data.length();i++){
				UserCommentInfo userCommentInfo=new UserCommentInfo();
				JSONObject obj = data.getJSONObject(i);
				// These checks are not exclusive of each other; with type 3 both tatest and serve
				// are left unset.
				if (type==1) {
					userCommentInfo.whole=obj.getInt("whole");
				}
				// Example: with type 4, each element must carry all eight keys below; if any one
				// is missing, parsing jumps to the catch and every comment is lost.
				if (type>2) {
					userCommentInfo.id=obj.getInt("id");
					userCommentInfo.name=obj.getString("name");
					userCommentInfo.level=obj.getInt("level");
					userCommentInfo.envir=obj.getInt("envir");
					userCommentInfo.goods_id=obj.getInt("goods_id");
					userCommentInfo.shop_id=obj.getInt("shop_id");
					userCommentInfo.status=obj.getInt("status");
					// This sets the comment object's own type field from the element; the
					// protocol's type field is left unchanged.
					userCommentInfo.type=obj.getInt("type");
				}
				userCommentInfo.user=obj.getString("user");
				userCommentInfo.header_pic=obj.getString("header_pic");
				
				// pic is always a new list, empty when the JSON array is empty, but the "pic" key
				// itself must be present.
				userCommentInfo.pic=new ArrayList<String>();
				JSONArray array =obj.getJSONArray("pic");
				for(int j=0;j<array.length();j++){					
					userCommentInfo.pic.add(array.getString(j));
				}
				
				userCommentInfo.content=obj.getString("content");
				// time is read as a long here, while UserNewsProtocol reads its time with getInt.
				userCommentInfo.time=obj.getLong("time");
				if (type==2) {
					userCommentInfo.tatest=obj.getInt("tatest");
					userCommentInfo.serve=obj.getInt("serve");
					userCommentInfo.envir=obj.getInt("envir");
				}
				userCommentInfoList.add(userCommentInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			userCommentInfoList = null;
		}
		return userCommentInfoList;
	}

}
