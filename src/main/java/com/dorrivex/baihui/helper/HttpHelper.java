/*
 * Wraps RequestManager posts so each request carries the signed-in uid, and builds the login call
 * on top of that.
 */
package com.dorrivex.baihui.helper;

import android.text.TextUtils;

import com.android.http.RequestManager;
import com.android.http.RequestMap;
import com.dorrivex.baihui.base.BaseApplication;
import com.dorrivex.baihui.base.BaseCallBack;
import com.dorrivex.baihui.dao.UserDao;
import com.dorrivex.baihui.other.ObjectCallBack;

public class HttpHelper {

	/** 主机 **/
	public static final String HOST = System.getProperty("baihui.host", "http://203.0.113.10");

	public static void post(String url, RequestMap paramter, BaseCallBack callBack) {
		// The uid is added only when set, and a null map is only replaced then; otherwise null
		// goes on to RequestManager.
		if (!TextUtils.isEmpty(BaseApplication.uid)) { // 判断uid是否为空，不为空的时候，添加上
			if (paramter == null) {
				paramter = new RequestMap();
			}
			paramter.put("uid", BaseApplication.uid);
		}
		RequestManager.getInstance().post(url, paramter, callBack, 0);
	}

	public static void login(String uname, String password, ObjectCallBack<UserDao> callBack) {
		String url = HOST + "/obspace/index.php?g=App&c=Login&a=login";

		RequestMap map = new RequestMap();
		map.put("uname", uname);
		map.put("password", password);

		post(url, map, callBack);
	}
}
