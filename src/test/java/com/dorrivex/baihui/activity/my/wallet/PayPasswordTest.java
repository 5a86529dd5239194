/*
 * Covers the wallet's pay password against a fresh BackendServer: setting it the first time when
 * the user has none, changing it through the old, new and confirm screens, and finding it back by
 * SMS code. find returns the live users row: tests edit it to set up a user without a pay
 * password, and read it to see what the server stored. Each flow ends with withdrawalTakes, which
 * shows the new password gets a withdrawal past the check.
 */
package com.dorrivex.baihui.activity.my.wallet;

import static com.dorrivex.baihui.Tests.code;
import static com.dorrivex.baihui.Tests.idle;
import static com.dorrivex.baihui.Tests.open;
import static com.dorrivex.baihui.Tests.openStarted;
import static com.dorrivex.baihui.Tests.text;
import static com.dorrivex.baihui.Tests.type;
import static com.dorrivex.baihui.Tests.until;
import static com.dorrivex.baihui.Tests.untilToast;
import static com.dorrivex.baihui.activity.my.wallet.Wallet.openMyWallet;
import static com.dorrivex.baihui.activity.my.wallet.Wallet.pickCard;
import static com.dorrivex.baihui.activity.my.wallet.Wallet.replied;
import static com.dorrivex.baihui.activity.my.wallet.Wallet.shownRows;
import static com.dorrivex.baihui.activity.my.wallet.Wallet.withdraw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.Tests;
import com.dorrivex.baihui.activity.my.AlterAffirmNewPayActivity;
import com.dorrivex.baihui.activity.my.AlterFormerPayActivity;
import com.dorrivex.baihui.activity.my.AlterNewPayActivity;
import com.dorrivex.baihui.activity.my.BankActivity;
import com.dorrivex.baihui.activity.my.CarryMoneyActivity;
import com.dorrivex.baihui.activity.my.ExtractActivity;
import com.dorrivex.baihui.activity.my.ForgetPayActivity;
import com.dorrivex.baihui.activity.my.MoneyActivity;
import com.dorrivex.baihui.activity.my.NumberBankActivit;
import com.dorrivex.baihui.activity.my.ResetPayPasswordActivity;
import com.dorrivex.baihui.activity.my.SettingPayActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The pay password: set the first time, changed, found back; the withdrawal takes the new one.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

	/**
	 * The six one-digit boxes of the pay password screens, in entry order; pin indexes it by digit
	 * position, so at most six digits fit.
	 */
	private static final int[] BOXES = { R.id.et_number1, R.id.et_number2, R.id.et_number3, R.id.et_number4,
			R.id.et_number5, R.id.et_number6 };

	private BackendServer server;
	private JSONObject user;

	@Before
	public void setUp() throws Exception {
		server = Tests.start();
		user = server.find("users", "id", 1);
	}

	/** Types the digits into the six boxes, one a box. */
	private static void pin(Activity activity, String digits) {
		// Five digits leave the sixth box empty, which thePayPasswordIsChanged relies on to stop
		// short of a full entry.
		for (int i = 0; i < digits.length(); i++) {
			type(activity, BOXES[i], digits.substring(i, i + 1));
		}
	}

	/** A withdrawal with this pay password gets past the check to the extract screen. */
	private static void withdrawalTakes(String password) {
		// A new CarryMoneyActivity with its first card picked; only an accepted password reaches
		// ExtractActivity, and any other outcome fails the instanceof.
		CarryMoneyActivity carry = pickCard(Robolectric.buildActivity(CarryMoneyActivity.class).setup().get());
		withdraw(carry, "1", password);
		assertTrue(openStarted(carry) instanceof ExtractActivity);
	}

	@Test
	public void theFirstPayPasswordIsSetBeforeAddingACard() throws Exception {
		// paypassword 0 and no pay_password make the user one without a pay password, so the add
		// button is expected to open the setting screen instead of the number screen.
		user.put("paypassword", 0).remove("pay_password");
		BankActivity bank = open(openMyWallet(), R.id.tv_my_bank);
		shownRows(bank, R.id.blv_listview, 1);
		SettingPayActivity setting = open(bank, R.id.iv_add_bank);
		type(setting, R.id.et_password, "654321");
		// 654321 against 654322 is refused by the screen itself with a toast.
		type(setting, R.id.et_affirm_password, "654322");
		setting.findViewById(R.id.bt_submit).performClick();
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		type(setting, R.id.et_affirm_password, "654321");
		setting.findViewById(R.id.bt_submit).performClick();
		// Once both entries match, the server stores 654321 and the card-number screen follows.
		assertTrue(openStarted(setting) instanceof NumberBankActivit);
		assertEquals("654321", user.getString("pay_password"));
		withdrawalTakes("654321");
	}

	@Test
	public void thePayPasswordIsChanged() throws Exception {
		AlterFormerPayActivity former = open(open(openMyWallet(), R.id.tv_pay_safety), R.id.rl_alter_pay);
		type(former, R.id.et_password, "123456");
		AlterNewPayActivity fresh = open(former, R.id.bt_next);
		// Only five boxes are filled and the sixth is then set empty; no screen may start until
		// the sixth holds a digit.
		pin(fresh, "24680");
		// clearing the last box is no entry
		type(fresh, R.id.et_number6, "");
		idle();
		assertNull(shadowOf(fresh).peekNextStartedActivity());
		type(fresh, R.id.et_number6, "2");
		// A digit in the sixth box moves on to the confirm screen, whose intent carries the
		// entered digits.
		AlterAffirmNewPayActivity affirm = openStarted(fresh);
		// The intent is kept so a fresh confirm screen can be built after the mismatch.
		Intent entered = affirm.getIntent();
		pin(affirm, "246801");
		// 246801 differs from 246802 only in the last digit; the mismatch is caught and the server
		// keeps 123456.
		assertEquals("修改密码不一致", ShadowToast.getTextOfLatestToast());
		assertEquals("123456", user.getString("pay_password"));
		// The confirm screen is rebuilt from the saved intent rather than typed into again.
		affirm = Robolectric.buildActivity(AlterAffirmNewPayActivity.class, entered).setup().get();
		pin(affirm, "246802");
		untilToast("修改成功");
		assertEquals("246802", user.getString("pay_password"));
		withdrawalTakes("246802");
	}

	/** 找回支付密码: the phone, 获取验证码, the code typed (null: the one its SMS brings), 下一步, 135790 twice, 提交. */
	private ResetPayPasswordActivity findBack(MoneyActivity money, String verify) {
		// Goes 支付安全 → 找回支付密码 from the given wallet screen and types user 1's phone.
		ForgetPayActivity forget = open(open(money, R.id.tv_pay_safety), R.id.rl_forget_pay);
		type(forget, R.id.et_phone, "13800138000");
		forget.findViewById(R.id.tv_get_verify).performClick();
		// the reply is in once its loading dialog is gone; it doesn't carry the code
		until(() -> replied(forget));
		assertEquals("", text(forget, R.id.et_verify));
		// null selects the code the server issued for the phone, read through code; any other
		// value is typed as it is.
		type(forget, R.id.et_verify, verify != null ? verify : code(server, "13800138000"));
		ResetPayPasswordActivity reset = open(forget, R.id.bt_next);
		type(reset, R.id.et_password, "135790");
		type(reset, R.id.et_affirm_password, "135790");
		reset.findViewById(R.id.bt_submit).performClick();
		return reset;
	}

	@Test
	public void aForgottenPayPasswordIsSetAnew() throws Exception {
		// a user without one: afterwards the card list tells the app that there is one
		user.put("paypassword", 0).remove("pay_password");
		MoneyActivity money = openMyWallet();
		// the stand-in checks the code typed
		ResetPayPasswordActivity wrong = findBack(money, "1");
		untilToast("错误的验证码");
		assertFalse(wrong.isFinishing());
		// After a wrong code paypassword is still 0, so nothing was stored.
		assertEquals(0, user.getInt("paypassword"));
		ResetPayPasswordActivity reset = findBack(money, null);
		until(reset::isFinishing);
		assertEquals("135790", user.getString("pay_password"));
		BankActivity bank = open(money, R.id.tv_my_bank);
		shownRows(bank, R.id.blv_listview, 1);
		// After the recovery the add button goes straight to the number screen, because the card
		// list now reports a pay password.
		assertTrue(open(bank, R.id.iv_add_bank) instanceof NumberBankActivit);
		withdrawalTakes("135790");
	}
}
