/*
 * Posts to the seat-order endpoint and turns each element of the reply's "data" array into a
 * GreensOrderInfo, in the server's order.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.dao.GreensOrderInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GreensOrderProtocol extends BaseProtocol<List<GreensOrderInfo>> {

	public GreensOrderProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL+"/store/seatOrder/";
	}

	@Override
	protected List<GreensOrderInfo> parseFromJson(String json) {
		// Any parse error replaces the list with null, even after some entries were read, so the
		// listener gets either every record or none.
		List<GreensOrderInfo> list = new ArrayList<GreensOrderInfo>();
		JSONTokener jsonParser = new JSONTokener(json);
		try {
			JSONObject object = (JSONObject) jsonParser.nextValue();
			JSONArray data = object.getJSONArray("data");
			
			for(int i=0;i<data.length();i++){
				GreensOrderInfo info = new GreensOrderInfo();
				JSONObject obj = data.getJSONObject(i);
				info.id = obj.getInt("id");
				info.order_sn = obj.getString("order_sn");
				info.type = obj.getInt("type");
				info.seat = obj.getString("seat");
				info.seat_num = obj.getString("seat_num");
				// shop_id is read as a double and usetime as a long, so the matching
				// GreensOrderInfo fields must accept those types.
				info.shop_id = obj.getDouble("shop_id");
				info.usetime = obj.getLong("usetime");
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

}
