/*
 * Tests the 余额 and 提现 screens of 我的钱包 against a fresh BackendServer in which user 1 holds 500. A
 * withdrawal takes two steps: CarryMoneyActivity checks the card, amount and pay password and
 * starts ExtractActivity, and the server takes the money once that screen runs. The tests read the
 * balance from the server's row and its deals table as well as the screens' text. One test also
 * checks that recreating the extract screen sends no second request.
 */
package com.dorrivex.baihui.activity.my.wallet;

import static com.dorrivex.baihui.Tests.idle;
import static com.dorrivex.baihui.Tests.open;
import static com.dorrivex.baihui.Tests.openStarted;
import static com.dorrivex.baihui.Tests.text;
import static com.dorrivex.baihui.Tests.type;
import static com.dorrivex.baihui.Tests.until;
import static com.dorrivex.baihui.Tests.untilToast;
import static com.dorrivex.baihui.activity.my.wallet.Wallet.balance;
import static com.dorrivex.baihui.activity.my.wallet.Wallet.openMyWallet;
import static com.dorrivex.baihui.activity.my.wallet.Wallet.pickCard;
import static com.dorrivex.baihui.activity.my.wallet.Wallet.replied;
import static com.dorrivex.baihui.activity.my.wallet.Wallet.shownRows;
import static com.dorrivex.baihui.activity.my.wallet.Wallet.withdraw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.Tests;
import com.dorrivex.baihui.activity.my.BalanceActivity;
import com.dorrivex.baihui.activity.my.CarryMoneyActivity;
import com.dorrivex.baihui.activity.my.ExtractActivity;
import com.dorrivex.baihui.activity.my.MoneyActivity;
import com.dorrivex.baihui.activity.my.MyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 我的钱包 → 余额 and 提现.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

	private BackendServer server;
	private MoneyActivity money;

	@Before
	public void setUp() throws Exception {
		server = Tests.start();
		money = openMyWallet();
	}

	@Test
	public void balanceShowsTheStandInsBalance() {
		BalanceActivity balance = open(money, R.id.tv_balance);
		// The balance shows with two decimals and 元: 500 becomes 500.00元.
		until(() -> "500.00元".equals(text(balance, R.id.tv_balance)));
	}

	@Test
	public void withdrawalTakesTheAmountOffTheBalance() throws Exception {
		CarryMoneyActivity carry = pickCard(open(open(money, R.id.tv_balance), R.id.bt_carry_money));
		withdraw(carry, "100", "123456");
		// openStarted runs the extract screen, which sends the request; 500 - 100 leaves 400.
		openStarted(carry);
		until(() -> balance(server) == 400.0);
		// The typed 100 comes back as 100.0 in the deal at index 1 of those with type 1.
		assertEquals("100.0", server.select("deals", "type", 1).getJSONObject(1).get("value").toString());
		BalanceActivity balance = open(money, R.id.tv_balance);
		until(() -> "400.00元".equals(text(balance, R.id.tv_balance)));
	}

	@Test
	public void withdrawalRefusals() {
		CarryMoneyActivity carry = open(open(money, R.id.tv_balance), R.id.bt_carry_money);
		shownRows(carry, R.id.hb_listview, 1);
		// Refusals come in this order: no card picked, an empty amount, more than 5000, a wrong
		// pay password, then more than the balance; the first two toast at once.
		carry.findViewById(R.id.bt_extract).performClick();
		assertEquals("选择银行卡", ShadowToast.getTextOfLatestToast());
		pickCard(carry).findViewById(R.id.bt_extract).performClick();
		assertEquals("提现输入为空", ShadowToast.getTextOfLatestToast());
		// over 5000: a prompt, no pay password asked
		withdrawOver(carry);
		// a wrong pay password
		withdraw(carry, "100", "111111");
		assertEquals("错误的支付密码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(carry).peekNextStartedActivity());
		// more than the balance: refused by the stand-in once the extract screen sends it
		withdraw(carry, "600", "123456");
		openStarted(carry);
		untilToast("提现金额大于余额");
		assertEquals(500.0, balance(server), 0);
	}

	@Test
	public void theExtractScreenMadeAnewSendsNothing() {
		CarryMoneyActivity carry = pickCard(open(open(money, R.id.tv_balance), R.id.bt_carry_money));
		withdraw(carry, "100", "123456");
		ActivityController<ExtractActivity> extract = Robolectric.buildActivity(ExtractActivity.class,
				shadowOf(carry).getNextStartedActivity()).setup();
		// Waits for the first request to land (500 - 100 = 400) and for its loading dialog to be
		// gone before recreating.
		until(() -> balance(server) == 400.0 && replied(extract.get()));
		// turned
		extract.recreate();
		until(() -> replied(extract.get()));
		// The recreated screen must not send the withdrawal again: the balance stays 400, not 300.
		assertEquals(400.0, balance(server), 0);
		// brought back after the process was ended: no user loaded
		MyFragment.userInfo = null;
		extract.recreate();
		// Even with no user loaded, the recreated screen still shows the submitted text.
		assertEquals("提现申请已提交，请等待银行处理", text(extract.get(), R.id.tv_text));
	}

	/**
	 * 5001 is the smallest whole amount above the 5000 limit; the dialog's OK is tapped so the
	 * screen can take the next withdrawal.
	 */
	private void withdrawOver(CarryMoneyActivity carry) {
		type(carry, R.id.et_money, "5001");
		carry.findViewById(R.id.bt_extract).performClick();
		idle();
		assertEquals("你的提现金额已超过限额或不符合要求,请调整提现金额", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text_message));
		ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
	}
}
