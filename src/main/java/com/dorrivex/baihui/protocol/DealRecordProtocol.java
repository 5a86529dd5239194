/*
 * Fetches the user's deal records and maps each element of the reply's "data" array to a DealInfo,
 * keeping the server's order.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.dao.DealInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DealRecordProtocol extends BaseProtocol<List<DealInfo>>{

	
	
	public DealRecordProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/userinfo/getDealRecord/";
	}

	@Override
	protected List<DealInfo> parseFromJson(String json) {
		// On a parse error the list built so far is returned, not null. If the third record lacks
		// "commission", the listener gets the first two.
		List<DealInfo> list = new ArrayList<DealInfo>();
		JSONTokener jsonParser = new JSONTokener(json);
		try {
			JSONArray data = ((JSONObject) jsonParser.nextValue()).getJSONArray("data");
			for(int i=0;i<data.length();i++){
				DealInfo info =new DealInfo();
				JSONObject obj = data.getJSONObject(i);
				info.account = obj.getString("account");
				info.card = obj.getString("card");
				info.commission = obj.getDouble("commission");
				info.order = obj.getString("order");
				info.pay = obj.getString("pay");
				// time is read as a long, and commission and value as doubles. org.json's getLong
				// and getDouble also accept numbers sent as strings.
				info.time = obj.getLong("time");
				info.type = obj.getInt("type");
				info.value = obj.getDouble("value");
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
