// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), written for this project from its
// callers: a billing stand-in. pay() answers unpaid (resultStatus 6001, the user cancelled) in the
// "resultStatus={..};memo={..};result={..}" form that the app's PayResult parses. Only a test's
// own call of setPaidForTest(true) makes it answer paid (resultStatus 9000); nothing in the app
// calls it.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paidForTest;

	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public PayTask(Activity activity) {
	}

	/**
	 * Returns at once; the real call blocks while the user pays.
	 */
	public String pay(String orderInfo) {
		if (paidForTest) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
