// Stand-in for xUtils 2 (com.lidroid.xutils.http.RequestParams), written for this project from its
// callers: the form fields of a request, kept in the order they were added.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<String[]> bodyParams = new ArrayList<String[]>();

	/**
	 * Only text body fields here; xUtils also takes headers and files.
	 */
	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	/** The fields as an application/x-www-form-urlencoded body (UTF-8); used by HttpUtils. */
	public String toFormBody() {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] p : bodyParams) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
