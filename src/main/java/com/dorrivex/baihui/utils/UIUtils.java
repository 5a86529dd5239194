/*
 * Gives static access to the application context from BaseApplication. Helpers built on it inflate
 * layouts, post work to the main thread and read colours.
 */
package com.dorrivex.baihui.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dorrivex.baihui.base.BaseApplication;

/**
 * 全局上下文、布局填充、主线程执行
 */
public class UIUtils {

	/** 应用的上下文（BaseApplication） **/
	public static Context getContext() {
		return BaseApplication.getApplication();
	}

	/** 填充布局 **/
	public static View inflate(int resId) {
		// Inflates with no parent, so the layout params on the XML root are not applied.
		return View.inflate(getContext(), resId, null);
	}

	/** 在主线程执行 **/
	public static void post(Runnable runnable) {
		// Creates a new Handler on the main looper for each call. The runnable runs later, even
		// when the call is already on the main thread.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public static int getColor(int resId) {
		return getContext().getResources().getColor(resId);
	}
}
