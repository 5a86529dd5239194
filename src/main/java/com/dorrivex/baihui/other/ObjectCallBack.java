/*
 * Abstract callback typed by a result type T; its constructor only passes the activity on to
 * BaseCallBack.
 */
package com.dorrivex.baihui.other;

import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.base.BaseCallBack;

/**
 * 返回对象的网络请求回调
 */
public abstract class ObjectCallBack<T> extends BaseCallBack {

	public ObjectCallBack(BaseActivity activity) {
		super(activity);
	}
}
