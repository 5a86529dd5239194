/*
 * Fetches the user's bank cards and turns each element of the reply's "data" array into a
 * BankCardInfo, keeping the server's order. It also copies the top-level "paypassword" integer
 * into a static field on BankCardInfo, so that value belongs to the class and is not tied to any
 * one card.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.dao.BankCardInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BankCardListProtocol extends BaseProtocol<List<BankCardInfo>> {

	public BankCardListProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/userinfo/getBankCard/";
	}

	@Override
	protected List<BankCardInfo> parseFromJson(String json) {
		// Created up front, so a parse failure returns the cards read so far (possibly none)
		// instead of null.
		List<BankCardInfo> list = new ArrayList<BankCardInfo>();
		JSONTokener jsonParser = new JSONTokener(json);
		try { 
			JSONObject object = (JSONObject) jsonParser.nextValue();
			// Written before the array is read, so the static value is updated even if a later
			// card fails to parse.
			BankCardInfo.paypassword = object.getInt("paypassword");
			JSONArray data = object.getJSONArray("data");
			
			for(int i=0;i<data.length();i++){
				BankCardInfo info = new BankCardInfo();
				JSONObject obj = data.getJSONObject(i);
				info.card = obj.getString("card");
				info.bankname = obj.getString("bankname");
				info.cardtype = obj.getString("cardtype");
				info.phone = obj.getString("phone");
				info.id_card = obj.getString("id_card");
				info.real_name = obj.getString("real_name");
				info.type = obj.getInt("type");
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
