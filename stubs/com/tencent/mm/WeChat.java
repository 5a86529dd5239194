// Stand-in for the WeChat app and its pay SDK, written for this project from its only caller
// (activity.takeout.WeiXinPayLimit): a billing stand-in. pay() charges nothing and answers false
// (unpaid). Only a test's own call of setPaidForTest(true) makes it answer true (paid); nothing in
// the app calls it.
package com.tencent.mm;

import android.content.Context;

public class WeChat {

	private static volatile boolean paidForTest;

	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/** Asks the user to pay the prepay order in WeChat; true when it was paid. */
	public static boolean pay(Context context, String prepayId) {
		return paidForTest && prepayId != null && prepayId.length() > 0;
	}
}
