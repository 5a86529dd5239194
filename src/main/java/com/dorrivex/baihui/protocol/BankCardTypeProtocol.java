/*
 * Looks up a card's bank name, card class and card type from the "data" object of the reply.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BankCardTypeInfo;
import com.dorrivex.baihui.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardTypeProtocol  extends BaseProtocol<BankCardTypeInfo>{

	public BankCardTypeProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL+"/userinfo/getBankCardType/";
	}

	@Override
	protected BankCardTypeInfo parseFromJson(String json) {
		BankCardTypeInfo bankCardTypeInfo;
		try {
			JSONObject jsonObject =new JSONObject(json);
			JSONObject data = jsonObject.getJSONObject("data");
			bankCardTypeInfo = new BankCardTypeInfo();
			bankCardTypeInfo.bankName = data.getString("bankName");
			bankCardTypeInfo.cardClass = data.getString("cardClass");
			bankCardTypeInfo.cardType = data.getString("cardType");
		} catch (JSONException e) {
			// A missing "data" object or key throws away the partly filled object, so callers get
			// null and never a half-set BankCardTypeInfo.
			bankCardTypeInfo = null;
			e.printStackTrace();
		}
		
		return bankCardTypeInfo;
	}

}
