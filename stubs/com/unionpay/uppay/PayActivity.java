// Stand-in for the UnionPay payment plugin, written for this project from its only caller
// (activity.takeout.YinLianPayLimit): a billing stand-in. Started for a result with the transaction
// number (tn) that the server gave, it charges nothing and finishes at once, answering in the extra
// pay_result: "cancel" (the user left the plugin without paying), or "fail" when no tn was given.
// Only a test's own call of setPaidForTest(true) makes it answer "success"; nothing in the app calls it.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	public static final int REQUEST_CODE = 10;

	private static volatile boolean paidForTest;

	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/** Opens the plugin for the transaction; mode "00" is the live service, "01" the test one. */
	public static void start(Activity caller, String tn, String mode) {
		Intent intent = new Intent(caller, PayActivity.class);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		caller.startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tn = getIntent().getStringExtra("tn");
		String result = tn == null || tn.length() == 0 ? "fail" : paidForTest ? "success" : "cancel";
		setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
		finish();
	}
}
