package com.dorrivex.baihui.activity.my.wallet;

import static com.dorrivex.baihui.Tests.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.MainActivity;
import com.dorrivex.baihui.activity.my.CarryMoneyActivity;
import com.dorrivex.baihui.activity.my.MoneyActivity;
import com.dorrivex.baihui.activity.my.MyFragment;
import com.dorrivex.baihui.base.BaseFragment;
import com.dorrivex.baihui.factory.FragmentFactory;
import com.dorrivex.baihui.utils.CacheUtils;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the wallet tests share: the start with a logged-in user to 我的钱包, opening the screen a tap starts, a withdrawal.
 */
final class Wallet {

	/** Starts the program with user 1 remembered (it logs in), taps 我的 and 我的钱包. */
	static MoneyActivity logIn() {
		// a new start: no tab fragments, no login left by a test before
		ReflectionHelpers.setStaticField(FragmentFactory.class, "mFragmentCaches", new LinkedHashMap<Integer, BaseFragment>());
		MyFragment.userInfo = null;
		CacheUtils.putString("phone", "13800138000");
		CacheUtils.putString("password", "123456");
		CacheUtils.putBoolean("checked", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		until(() -> MyFragment.userInfo != null);
		main.findViewById(R.id.rb_my).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		FragmentFactory.getFragment(3).getView().findViewById(R.id.rl_my_money).performClick();
		return start(main);
	}

	/** Taps the view and opens the screen the tap started. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Activity from, int id) {
		from.findViewById(id).performClick();
		return start(from);
	}

	/** Waits for the activity to start a screen and opens it. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Activity from) {
		until(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits for the list's rows to be laid out. */
	static ListView rows(Activity activity, int id, int count) {
		ListView list = (ListView) activity.findViewById(id);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() == count);
		return list;
	}

	/** The text of the view in the root, "" if there is none. */
	static String text(View root, int id) {
		View view = root == null ? null : root.findViewById(id);
		return view instanceof TextView ? ((TextView) view).getText().toString() : "";
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The user's balance in the stand-in. */
	static double balance(BackendServer server) {
		try {
			return server.find("users", "id", 1).getDouble("balance");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Picks the first card of 提现到银行卡. */
	static CarryMoneyActivity pickCard(CarryMoneyActivity carry) {
		shadowOf(rows(carry, R.id.hb_listview, 1)).performItemClick(0);
		return carry;
	}

	/** Types the amount, taps 提现, types the pay password into the dialog and confirms; waits for the answer. */
	static void withdraw(CarryMoneyActivity carry, String amount, String password) {
		((EditText) carry.findViewById(R.id.et_money)).setText(amount);
		carry.findViewById(R.id.bt_extract).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog pay = ShadowDialog.getLatestDialog();
		((EditText) pay.findViewById(R.id.et_password)).setText(password);
		ShadowToast.reset();
		pay.findViewById(R.id.tv_queren).performClick();
		until(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(carry).peekNextStartedActivity() != null);
	}
}
