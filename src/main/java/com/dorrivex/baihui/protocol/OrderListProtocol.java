/*
 * Parses the getOrderList response into OrderInfo objects, one for each element of the top-level
 * "data" array. The type given to the constructor selects the extra fields: 2 requires whole and
 * sea_num, 3 reads whole with a default of 0, and any other value reads neither. On a
 * JSONException the trace is printed and the orders parsed before the bad element are returned.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.dao.OrderInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OrderListProtocol extends BaseProtocol<List<OrderInfo>> {


	/**
	 * Set once in the constructor and read only inside parseFromJson, to choose the extra fields
	 * for each order.
	 */
	private int type;
	
	public OrderListProtocol(BaseActivity activity,int type) {
		super(activity);
		this.type=type;
	}

	@Override
	protected String getKey() {
		
		return SERVICE_URL + "/store/getOrderList/";
	}

	@Override
	protected List<OrderInfo> parseFromJson(String json) {
		List<OrderInfo> orderInfoList=new ArrayList<OrderInfo>();
		JSONTokener jsonParser = new JSONTokener(json);
		try {
			JSONObject object = (JSONObject) jsonParser.nextValue();
			JSONArray data = object.getJSONArray("data");
			for(int i=0;i<data.length();i++){
				OrderInfo orderInfo=new OrderInfo();
				JSONObject obj = data.getJSONObject(i);
				orderInfo.id=obj.getInt("id");
				// time is read as a long here, unlike the int that OrderStatusProtocol uses for
				// its time.
				orderInfo.time=obj.getLong("time");
				orderInfo.pay_status=obj.getInt("pay_status");
				orderInfo.cancle_status=obj.getInt("cancle_status");
				orderInfo.finish_status=obj.getInt("finish_status");
				orderInfo.send_status=obj.getInt("send_status");
				orderInfo.eva_status=obj.getInt("eva_status");
				orderInfo.accept_status=obj.getInt("accept_status");
				orderInfo.relpay_status=obj.getInt("relpay_status");
				orderInfo.total=obj.getDouble("total");
				orderInfo.shopname=obj.getString("shopname");
				orderInfo.shoplogo=obj.getString("shoplogo");
				orderInfo.order_sn=obj.getString("order_sn");
				orderInfo.payfunction=obj.getInt("payfunction");
				// Example: with type 2, an element lacking "sea_num" throws, which ends the loop
				// and drops that order and every later one; with type 3, a missing "whole" just
				// yields 0.
				if (type==2) {
					orderInfo.whole=obj.getDouble("whole");
					orderInfo.sea_num=obj.getString("sea_num");
				}else if (type==3) {
					orderInfo.whole=obj.optDouble("whole", 0);
				}
				orderInfoList.add(orderInfo);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderInfoList;
	}

	
}
