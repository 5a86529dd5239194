// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface), written for this project
// from its callers: a push service that keeps the alias this device is registered under (readable
// as `alias`) and confirms it with code 0 on the main thread. No pushes are sent to it, so init,
// onResume and onPause have nothing to do.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

	/** The alias last set; null until setAlias is called. */
	public static volatile String alias;

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/**
	 * Always reports code 0 here; the real SDK can report failures.
	 */
	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		JPushInterface.alias = alias;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.gotResult(0, alias, null);
				}
			}
		});
	}
}
