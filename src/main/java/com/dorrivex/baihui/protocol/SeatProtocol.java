/*
 * Converts the getSeat response into a list of SeatInfo, one for each element of the "data" array,
 * each carrying id, type, seat_sn, num and status. A failure at any element throws the whole list
 * away and returns null.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.dao.SeatInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SeatProtocol extends BaseProtocol<List<SeatInfo>> {

	public SeatProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/store/getSeat/";
	}

	@Override
	protected List<SeatInfo> parseFromJson(String json) {
		List<SeatInfo> seatInfoList=new ArrayList<SeatInfo>();
	
		JSONTokener jsonParser = new JSONTokener(json);
		try {
			JSONObject object = (JSONObject)jsonParser.nextValue();
			JSONArray data = object.getJSONArray("data");
			for(int i=0;i<data.length();i++){
				SeatInfo seatInfo=new SeatInfo();
				JSONObject obj = data.getJSONObject(i);
				seatInfo.id=obj.getInt("id");
				seatInfo.type=obj.getInt("type");
				seatInfo.seat_sn=obj.getString("seat_sn");
				// num is read as a string while id, type and status are ints; getString also turns
				// a JSON number into its text form.
				seatInfo.num=obj.getString("num");
				seatInfo.status=obj.getInt("status");
				seatInfoList.add(seatInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			seatInfoList=null;
		}
		return seatInfoList;
	}

}
