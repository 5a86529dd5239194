/*
 * Reads one order's detail response into an OrderInfo2: getKey gives the getOrderInfo endpoint
 * under SERVICE_URL, and parseFromJson unwraps the "data" object and copies scalar fields, logo
 * strings and a list of GoodsBean items. A JSONException is printed, and the partly filled
 * OrderInfo2 is still returned, so fields after the failing key keep their defaults.
 */
package com.dorrivex.baihui.protocol;

import android.util.Log;

import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.dao.GoodsBean;
import com.dorrivex.baihui.dao.OrderInfo2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OrderInfoProtocol extends BaseProtocol<OrderInfo2> {
	
	public OrderInfoProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/store/getOrderInfo/";
	}

	@Override
	protected OrderInfo2 parseFromJson(String json) {
		Log.e("test", "===json333===="+json);
		OrderInfo2 info=new OrderInfo2();
		JSONTokener jsonParser = new JSONTokener(json);
		try {
			JSONObject data = ((JSONObject)jsonParser.nextValue()).getJSONObject("data");
			// scale and pay_status use opt with a default of 0, so a missing value never stops
			// parsing; id, level, order_sn and shopname are required.
			info.scale=data.optDouble("scale", 0);
			info.id=data.getInt("id");
			info.level=data.getDouble("level");
			info.pay_status=data.optInt("pay_status",0);
			info.order_sn=data.getString("order_sn");
			info.shopname=data.getString("shopname");
			
			// Entries are appended to info.logo and info.goods without creating them, so both
			// lists must already exist on a new OrderInfo2, or add throws an uncaught
			// NullPointerException.
			JSONArray array = data.getJSONArray("logo");
			for(int i=0; i<array.length();i++){
				info.logo.add(array.getString(i));
			}
			
			array=data.getJSONArray("goods");
			for(int i=0;i<array.length();i++){
				JSONObject obj=array.getJSONObject(i);
				GoodsBean goodsBean=new GoodsBean();
				goodsBean.num=obj.getInt("num");
				goodsBean.name=obj.getString("name");
				goodsBean.price=obj.getDouble("price");
				// total defaults to 0 when absent, while num, name and price are required for
				// every goods entry.
				goodsBean.total=obj.optDouble("total",0);
				info.goods.add(goodsBean);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

}
