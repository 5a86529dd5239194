/*
 * Points at the recommendShop endpoint; parseFromJson ignores the response and always returns
 * null, so the Integer result carries no data.
 */
package com.dorrivex.baihui.protocol;

import com.dorrivex.baihui.base.BaseActivity;

public class RecommendShopProtocol extends BaseProtocol<Integer> {

	public RecommendShopProtocol(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected String getKey() {
		return SERVICE_URL + "/userinfo/recommendShop/";
	}

	@Override
	protected Integer parseFromJson(String json) {
		return null;
	}

}
