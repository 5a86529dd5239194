/*
 * Interprets the frontConsumer payment response by payType, which must be set with setPayType
 * before parsing. Types 2, 4 and 5 strip a fixed-length prefix and then read "data" as a string,
 * "data.prepay_id", or "status"; types 1 and 3 pass the raw text through. Any other value,
 * including the default -1, yields null, and parse failures also yield null.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay2Protocol extends BaseProtocol<String> {

	/**
	 * -1 matches no branch in parseFromJson, so an instance whose type was never set parses every
	 * response to null.
	 */
	private int payType=-1;

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public Pay2Protocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/AppPay/frontConsumer/";
	}

	@Override
	protected String parseFromJson(String json) {
		String result = null;
		if (payType==2) {
			// skip the leading prefix before the JSON body
			String msg = json.substring(6);
			try {
				LogUtils.d(msg);
				JSONObject jsonObject=new JSONObject(msg);
				String data = jsonObject.getString("data");
				result = data;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(payType==4){
			// Types 4 and 5 drop the first two characters; the text must be at least that long, or
			// substring throws an uncaught StringIndexOutOfBoundsException.
			String msg = json.substring(2);
			try {
				LogUtils.d(msg);
				org.json.JSONObject object = new JSONObject(msg);
				JSONObject data = object.getJSONObject("data");
				result = data.getString("prepay_id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else if(payType==5){
			String msg = json.substring(2);
			try {
				org.json.JSONObject object = new JSONObject(msg);
				result = object.getString("status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else if(payType==3){
			result = json;
		}else if(payType==1){
			result = json;
		}
		
		return result;
	}

}
