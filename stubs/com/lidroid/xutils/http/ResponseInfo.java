// Stand-in for xUtils 2 (com.lidroid.xutils.http.ResponseInfo), written for this project from its
// callers: the reply handed to RequestCallBack.onSuccess; callers read the body from `result`.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
