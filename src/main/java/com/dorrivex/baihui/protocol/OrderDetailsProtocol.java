package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.dao.OrderDetailsInfo;

import org.json.JSONTokener;

public class OrderDetailsProtocol extends BaseProtocol<OrderDetailsInfo>{

	public OrderDetailsProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL+"";
	}

	@Override
	protected OrderDetailsInfo parseFromJson(String json) {
		JSONTokener jsonParser = new JSONTokener(json);
		
		return null;
	}

}
