package com.dorrivex.baihui.activity.my.wallet;

import static com.dorrivex.baihui.Tests.open;
import static com.dorrivex.baihui.Tests.payPassword;
import static com.dorrivex.baihui.Tests.rows;
import static com.dorrivex.baihui.Tests.startOnMyTab;
import static com.dorrivex.baihui.Tests.type;
import static com.dorrivex.baihui.Tests.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.my.CarryMoneyActivity;
import com.dorrivex.baihui.activity.my.MoneyActivity;

import org.json.JSONException;
import org.robolectric.shadows.ShadowToast;

/**
 * What the wallet tests share: the start with a logged-in user to 我的钱包, a withdrawal.
 */
final class Wallet {

	/** Starts the program with user 1 remembered (it logs in), taps 我的 and 我的钱包. */
	static MoneyActivity openMyWallet() {
		return open(startOnMyTab(true), R.id.rl_my_money);
	}

	/** Waits for the list's rows to be laid out. */
	static ListView shownRows(Activity activity, int id, int count) {
		ListView list = rows(activity, id, count);
		// Waits for exactly count rows; a list that grows past it never matches.
		until(() -> list.getChildCount() == count);
		return list;
	}

	/** The user's balance in the stand-in. */
	static double balance(BackendServer server) {
		try {
			return server.find("users", "id", 1).getDouble("balance");
		} catch (JSONException e) {
			// Rethrown unchecked so it can be called inside until lambdas.
			throw new IllegalStateException(e);
		}
	}

	/** No request of the screen is under way: its loading dialog is gone. */
	static boolean replied(FragmentActivity activity) {
		// Also true before any request has started, so call it only after triggering one; "load"
		// is the tag the loading dialog is added under.
		return activity.getSupportFragmentManager().findFragmentByTag("load") == null;
	}

	/** Picks the first card of 提现到银行卡. */
	static CarryMoneyActivity pickCard(CarryMoneyActivity carry) {
		// The row must be laid out before the item click, hence shownRows first.
		shadowOf(shownRows(carry, R.id.hb_listview, 1)).performItemClick(0);
		return carry;
	}

	/** Types the amount, taps 提现, types the pay password into the dialog and confirms; waits for the answer. */
	static void withdraw(CarryMoneyActivity carry, String amount, String password) {
		type(carry, R.id.et_money, amount);
		carry.findViewById(R.id.bt_extract).performClick();
		payPassword(password);
		// A toast means refused and a started screen means accepted. The latest toast counts even
		// if it was shown before this call.
		until(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(carry).peekNextStartedActivity() != null);
	}
}
