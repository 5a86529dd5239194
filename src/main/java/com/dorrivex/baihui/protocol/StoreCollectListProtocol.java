/*
 * Turns the favourite-store response into one StoreCollectInfo per element of its "data" array.
 * getKey names the collectList endpoint under SERVICE_URL. Numbers are read as int or double, and
 * whole is narrowed to float.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.dao.StoreCollectInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户收藏的店铺
 */
public class StoreCollectListProtocol extends BaseProtocol<List<StoreCollectInfo>> {

	public StoreCollectListProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected List<StoreCollectInfo> parseFromJson(String json) {
		List<StoreCollectInfo> list = new ArrayList<StoreCollectInfo>();
		// Every key is required. One missing or mistyped field anywhere throws JSONException, and
		// the whole result becomes null rather than a partial list.
		try {
			JSONArray data = new JSONObject(json).getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject obj = data.getJSONObject(i);
				StoreCollectInfo info = new StoreCollectInfo();
				info.id = obj.getInt("id");
				info.shopid = obj.getInt("shopid");
				info.name = obj.getString("name");
				info.shopimage = obj.getString("shopimage");
				info.type = obj.getInt("type");
				info.area = obj.getString("area");
				info.reduction = obj.getInt("reduction");
				info.outside = obj.getInt("outside");
				info.latitude = obj.getString("latitude");
				info.longitude = obj.getString("longitude");
				info.work_btime = obj.getString("work_btime");
				info.errand = obj.getDouble("errand");
				info.price = obj.getDouble("price");
				info.box_fee = obj.getDouble("box_fee");
				info.total = obj.getDouble("total");
				// The double is cast down to float, so precision beyond about seven significant
				// digits is lost.
				info.whole = (float) obj.getDouble("whole");
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Callers must tell null (a bad response) apart from an empty list (a valid empty
			// "data" array).
			list = null;
		}
		return list;
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/userinfo/collectList/";
	}
}
