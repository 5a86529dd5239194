/*
 * Requests a store's products and passes the raw reply to JsonUtils.getCommodityInfoList, whose
 * list becomes the listener's result. All parsing rules for the items live in that helper.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.dao.CommodityInfo;
import com.dorrivex.baihui.utils.JsonUtils;

import java.util.List;

public class CommodityProtocol extends BaseProtocol<List<CommodityInfo>> {

	public CommodityProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/store/getProduct/";
	}

	@Override
	protected List<CommodityInfo> parseFromJson(String json) {
		return JsonUtils.getCommodityInfoList(json);
	}

}
