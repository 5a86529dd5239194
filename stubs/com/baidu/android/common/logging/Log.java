// Stand-in for the Baidu logging class com.baidu.android.common.logging.Log, written for this
// project from its callers: hands the message on to android.util.Log.
package com.baidu.android.common.logging;

public class Log {

	public static int e(String tag, String msg) {
		return android.util.Log.e(tag, msg);
	}
}
