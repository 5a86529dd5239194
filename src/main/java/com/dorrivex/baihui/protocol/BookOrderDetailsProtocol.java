/*
 * Fetches one order from the order-info endpoint and copies the reply's "data" object, field by
 * field, into a BookOrderDetailsInfo, logging the raw reply first.
 */
package com.dorrivex.baihui.protocol;

import android.util.Log;

import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.dao.BookOrderDetailsInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BookOrderDetailsProtocol extends BaseProtocol<BookOrderDetailsInfo> {

	public BookOrderDetailsProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/store/getOrderInfo/";
	}

	@Override
	protected BookOrderDetailsInfo parseFromJson(String json) {
		
		Log.e("test", "===order_details====="+json);
		BookOrderDetailsInfo info = new BookOrderDetailsInfo();
		JSONTokener jsonParser = new JSONTokener(json);
		try {
			JSONObject object = (JSONObject) jsonParser.nextValue();
			JSONObject data = object.getJSONObject("data");
			// accept_status, order_status, latitude, longitude and pay are optional and fall back
			// to 0 or an empty string. Every other field uses a get call, so one missing or
			// mistyped key throws.
			info.accept_status = data.optInt("accept_status", 0);
			info.cancle_status = data.getInt("cancle_status");
			info.order_status = data.optInt("order_status", 0);
			info.finish_status = data.getInt("finish_status");
			info.id = data.getInt("id");
			info.latitude = data.optDouble("latitude", 0);
			info.longitude = data.optDouble("longitude", 0);
			info.linkman = data.getString("linkman");
			info.linkphone = data.getString("linkphone");
			info.order_sn = data.getString("order_sn");
			info.pay = data.optString("pay", "");
			info.pay_status = data.getInt("pay_status");
			info.payment = data.getDouble("payment");
			info.place = data.getString("place");
			info.remark = data.getString("remark");
			info.sea_num = data.getString("sea_num");
			info.shop_address = data.getString("shop_address");
			info.shop_id = data.getInt("shop_id");
			info.shopname = data.getString("shopname");
			info.time = data.getInt("time");
			info.type = data.getInt("type");
			info.useman = data.getString("useman");
			info.usephone = data.getString("usephone");
			info.usetime = data.getInt("usetime");
			
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			// Any such failure drops the partial object and returns null, so the listener gets
			// either a fully read order or null.
			info = null;
		}
		return info;
	}

}
