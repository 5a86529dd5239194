/*
 * Fetches the storeList endpoint and hands all response parsing to JsonUtils.getStoreInfoList, so
 * the list format and the handling of bad input are decided there.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.dao.StoreInfo;
import com.dorrivex.baihui.utils.JsonUtils;

import java.util.List;

public class StoreProtocal extends BaseProtocol<List<StoreInfo>> {

	public StoreProtocal(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/store/storeList/";
	}

	@Override
	protected List<StoreInfo> parseFromJson(String json) {
		return JsonUtils.getStoreInfoList(json);
	}

}
