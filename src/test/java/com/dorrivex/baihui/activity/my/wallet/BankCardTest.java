/*
 * Exercises the 我的银行卡 list of 我的钱包 and the three-screen flow for adding a card: card number,
 * holder details, then SMS code. Each test starts a fresh BackendServer and opens 我的钱包 with user 1
 * logged in. The number helper reaches the holder screen from a card number. The sent helper waits
 * until the code request has been answered, and code reads from the server the code it issued for
 * a phone, since the screen itself never receives it.
 */
package com.dorrivex.baihui.activity.my.wallet;

import static com.dorrivex.baihui.Tests.code;
import static com.dorrivex.baihui.Tests.open;
import static com.dorrivex.baihui.Tests.text;
import static com.dorrivex.baihui.Tests.type;
import static com.dorrivex.baihui.Tests.until;
import static com.dorrivex.baihui.Tests.untilToast;
import static com.dorrivex.baihui.activity.my.wallet.Wallet.openMyWallet;
import static com.dorrivex.baihui.activity.my.wallet.Wallet.shownRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.Tests;
import com.dorrivex.baihui.activity.my.AddBankActivity;
import com.dorrivex.baihui.activity.my.BankActivity;
import com.dorrivex.baihui.activity.my.BankCardVerifyActivity;
import com.dorrivex.baihui.activity.my.MoneyActivity;
import com.dorrivex.baihui.activity.my.NumberBankActivit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 我的钱包 → 我的银行卡: the list and adding a card.
 */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {

	/**
	 * Both are set fresh in setUp; money is the wallet screen every flow here starts from.
	 */
	private BackendServer server;
	private MoneyActivity money;

	@Before
	public void setUp() throws Exception {
		server = Tests.start();
		money = openMyWallet();
	}

	/** The screen once the reply to its code request is in (获取验证码 counts down). */
	private static BankCardVerifyActivity sent(BankCardVerifyActivity verify) {
		// The 获取验证码 view turning disabled is taken as the sign that the reply came back and its
		// countdown began.
		until(() -> !verify.findViewById(R.id.tv_get_verify).isEnabled());
		return verify;
	}

	/** 添加银行卡: the card number, then 下一步 until the holder's screen. */
	private AddBankActivity number(String card) {
		// Opens 我的银行卡, then its add button, which lands on the card-number screen.
		NumberBankActivit number = open(open(money, R.id.tv_my_bank), R.id.iv_add_bank);
		type(number, R.id.et_yinghangka, card);
		// Tapping 下一步 must start the holder screen; that screen already shows the bank name and
		// card type looked up from the number.
		return open(number, R.id.bt_next);
	}

	@Test
	public void cardsAreListedAndOneIsAdded() {
		// User 1 has one card; its number shows with the last four digits replaced by ****, so the
		// 16-digit 6225880137001234 reads 622588013700****.
		View row = shownRows(open(money, R.id.tv_my_bank), R.id.blv_listview, 1).getChildAt(0);
		until(() -> "招商银行".equals(text(row, R.id.tv_name)));
		assertEquals("借记卡", text(row, R.id.tv_type));
		assertEquals("622588013700****", text(row, R.id.tv_haoma));

		AddBankActivity holder = number("6228480402564890018");
		assertEquals("中国农业银行", text(holder, R.id.tv_name));
		assertEquals("借记卡", text(holder, R.id.tv_type));
		// The holder fields are checked in this order: a 10-character ID fails its format, then a
		// 10-digit phone fails, then an empty name, each with its own toast and no new screen.
		type(holder, R.id.tv_shengfenzheng, "1101011990");
		holder.findViewById(R.id.bt_next).performClick();
		assertEquals("身份证格式不正确", ShadowToast.getTextOfLatestToast());
		type(holder, R.id.tv_shengfenzheng, "11010119900307123X");
		type(holder, R.id.et_phone, "1390013900");
		holder.findViewById(R.id.bt_next).performClick();
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		type(holder, R.id.et_phone, "13900139000");
		holder.findViewById(R.id.bt_next).performClick();
		assertEquals("姓名为空", ShadowToast.getTextOfLatestToast());
		type(holder, R.id.et_name, "张三");
		BankCardVerifyActivity verify = sent(open(holder, R.id.bt_next));
		// the code goes by SMS to the card's phone, not in the reply: the stand-in checks the one typed
		assertEquals("", text(verify, R.id.et_verify));
		// A code of 1 is refused and the screen stays open; then the code the server issued for
		// 13900139000 is typed.
		type(verify, R.id.et_verify, "1");
		verify.findViewById(R.id.bt_next).performClick();
		untilToast("错误的验证码");
		assertFalse(verify.isFinishing());
		type(verify, R.id.et_verify, code(server, "13900139000"));
		verify.findViewById(R.id.bt_next).performClick();
		// The verify screen finishing is the success signal; the reopened list must then show two
		// rows, the new 19-digit number masked to its first 15 digits plus ****.
		until(verify::isFinishing);

		BankActivity bank = open(money, R.id.tv_my_bank);
		View added = shownRows(bank, R.id.blv_listview, 2).getChildAt(1);
		until(() -> "中国农业银行".equals(text(added, R.id.tv_name)));
		assertEquals("622848040256489****", text(added, R.id.tv_haoma));
	}

	@Test
	public void anUnknownCardNumberIsRefused() {
		NumberBankActivit number = open(open(money, R.id.tv_my_bank), R.id.iv_add_bank);
		// A number the bank lookup does not know stops on the number screen with a 未知卡号 toast, and
		// no activity is started.
		type(number, R.id.et_yinghangka, "1234567890123456");
		number.findViewById(R.id.bt_next).performClick();
		untilToast("未知卡号");
		assertNull(shadowOf(number).peekNextStartedActivity());
	}

	@Test
	public void aBoundCardIsRefused() {
		// This is the card user 1 already has, the one listed as 622588013700****; the flow passes
		// every step until the final submit, which the server refuses.
		AddBankActivity holder = number("6225880137001234");
		type(holder, R.id.et_name, "张三");
		type(holder, R.id.tv_shengfenzheng, "110101199001011234");
		type(holder, R.id.et_phone, "13800138000");
		BankCardVerifyActivity verify = sent(open(holder, R.id.bt_next));
		type(verify, R.id.et_verify, code(server, "13800138000"));
		verify.findViewById(R.id.bt_next).performClick();
		untilToast("该银行卡已绑定");
		assertFalse(verify.isFinishing());
	}
}
