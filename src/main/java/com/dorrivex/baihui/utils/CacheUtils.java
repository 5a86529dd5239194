/*
 * Stores booleans and strings in the private "config" SharedPreferences through the application
 * context. The preferences are fetched again on every call.
 */
package com.dorrivex.baihui.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存（SharedPreferences：config）
 */
public class CacheUtils {

	private static final String NAME = "config";

	private static SharedPreferences getSp() {
		return UIUtils.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getSp().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		// commit writes synchronously. The value is on disk when this returns, but the calling
		// thread waits for the write.
		getSp().edit().putBoolean(key, value).commit();
	}

	public static String getString(String key, String defValue) {
		return getSp().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		// Same synchronous commit as putBoolean.
		getSp().edit().putString(key, value).commit();
	}
}
