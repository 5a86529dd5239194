/*
 * Turns the getOrderStatus response into a list of OrderStatusInfo, one for each element of the
 * "data" array, each holding order_sn, project and time. Any JSONException discards what was
 * parsed so far and yields null, so callers must tell null (parse failure) apart from an empty
 * list (an empty "data" array).
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.dao.OrderStatusInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OrderStatusProtocol extends BaseProtocol<List<OrderStatusInfo>> {

	public OrderStatusProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/store/getOrderStatus/";
	}

	@Override
	protected List<OrderStatusInfo> parseFromJson(String json) {
		List<OrderStatusInfo> orderStatusInfoList=new ArrayList<OrderStatusInfo>();
		JSONTokener jsonParser = new JSONTokener(json);
		try {
			// The response must be a JSON object at the top level; if nextValue returns another
			// type, the cast throws ClassCastException, which this catch does not handle.
			JSONObject object = (JSONObject)jsonParser.nextValue();
			JSONArray data = object.getJSONArray("data");
			for(int i=0;i<data.length();i++){
				OrderStatusInfo orderStatusInfo=new OrderStatusInfo();
				JSONObject obj = data.getJSONObject(i);
				orderStatusInfo.order_sn=obj.getString("order_sn");
				orderStatusInfo.project=obj.getString("project");
				orderStatusInfo.time=obj.getInt("time");
				orderStatusInfoList.add(orderStatusInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			orderStatusInfoList=null;
		}
		return orderStatusInfoList;
	}

}
