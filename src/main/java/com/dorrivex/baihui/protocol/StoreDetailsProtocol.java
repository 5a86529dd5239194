/*
 * Builds a StoreDetailsInfo from the getStoreInfo response. Scalar store attributes come from the
 * "data" object, then licenseimg, logoimg, phone_number, privilege and shopimg are each read from
 * a string array into a new ArrayList, in array order. Every key is required: the first one
 * missing or of the wrong type stops parsing, and the method returns null rather than a partly
 * filled object.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.dao.StoreDetailsInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class StoreDetailsProtocol extends BaseProtocol<StoreDetailsInfo> {

	public StoreDetailsProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/store/getStoreInfo/";
	}

	@Override
	protected StoreDetailsInfo parseFromJson(String json) {
		StoreDetailsInfo info = new StoreDetailsInfo();
		
		JSONTokener jsonParser = new JSONTokener(json);
		try {
			JSONObject object = (JSONObject)jsonParser.nextValue();
			JSONObject data = object.getJSONObject("data");
			info.area=data.getString("area");
			info.name=data.getString("name");
			info.style=data.getString("style");
			info.work_time=data.getString("work_time");
			info.text=data.getString("text");
			info.place=data.getString("place");
			info.errand=data.getDouble("errand");
			// goods is read as a boolean, so the server must send true or false (or those words as
			// strings) here; 0 and 1 throw.
			info.goods=data.getBoolean("goods");
			info.id=data.getInt("id");
			info.preson_price=data.getDouble("preson_price");
			info.payment=data.getDouble("payment");
			info.outside=data.getInt("outside");
			info.type=data.getInt("type");
			
			// Each list is created here instead of relying on StoreDetailsInfo to supply one, so
			// an empty JSON array gives an empty list, not null.
			JSONArray array = data.getJSONArray("licenseimg");
			info.licenseimg=new ArrayList<String>();
			for(int i=0; i<array.length();i++){			
				info.licenseimg.add(array.getString(i));
			}
			
			array = data.getJSONArray("logoimg");
			info.logoimg=new ArrayList<String>();
			for(int i=0; i<array.length();i++){			
				info.logoimg.add(array.getString(i));
			}
			
			// Phone numbers are kept as strings; getString turns numeric entries into their text
			// form.
			array = data.getJSONArray("phone_number");
			info.phone_number=new ArrayList<String>();
			for(int i=0; i<array.length();i++){			
				info.phone_number.add(array.getString(i));
			}
			
			array = data.getJSONArray("privilege");
			info.privilege=new ArrayList<String>();
			for(int i=0; i<array.length();i++){			
				info.privilege.add(array.getString(i));
			}
			
			array = data.getJSONArray("shopimg");
			info.shopimg=new ArrayList<String>();
			for(int i=0; i<array.length();i++){			
				info.shopimg.add(array.getString(i));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			info=null;
		}
		return info;
	}

}
