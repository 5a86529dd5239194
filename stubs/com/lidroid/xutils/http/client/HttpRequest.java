// Stand-in for xUtils 2 (com.lidroid.xutils.http.client.HttpRequest), written for this project
// from its callers: only the HttpMethod enum is used.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * Only POST here; the xUtils enum also has GET, PUT, DELETE and others.
		 */
		POST
	}
}
