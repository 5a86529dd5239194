// Stand-in for the com.android.http request wrapper (RequestMap), written for this project from
// its callers: the form parameters of a RequestManager.post, in the order they were put.
package com.android.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestMap {

	final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}
}
