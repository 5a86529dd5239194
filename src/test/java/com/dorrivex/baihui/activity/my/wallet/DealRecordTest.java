/*
 * Checks that each tab of 收支明细 fills the one shared ListView with its own records, by polling the
 * first row's name and amount until they match the backend's data.
 */
package com.dorrivex.baihui.activity.my.wallet;

import static com.dorrivex.baihui.Tests.open;
import static com.dorrivex.baihui.Tests.text;
import static com.dorrivex.baihui.Tests.until;
import static com.dorrivex.baihui.activity.my.wallet.Wallet.openMyWallet;

import android.widget.ListView;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.Tests;
import com.dorrivex.baihui.activity.my.DetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 我的钱包 → 收支明细: 消费, 充值 and 提现 each show their own records.
 */
@RunWith(RobolectricTestRunner.class)
public class DealRecordTest {

	/** The first row's name and amount. */
	private static String row(ListView list, int money) {
		// 消费 rows hold their amount in tv_money but 充值 and 提现 rows use tv_qian, so the caller
		// passes the id.
		return text(list.getChildAt(0), R.id.tv_name) + " " + text(list.getChildAt(0), money);
	}

	@Test
	public void eachTabShowsItsRecords() throws Exception {
		Tests.start();
		DetailActivity detail = open(openMyWallet(), R.id.tv_detail);
		ListView list = (ListView) detail.findViewById(R.id.hb_listview);
		until(() -> "余额支付 -23.5".equals(row(list, R.id.tv_money)));
		// Each tab click reloads the same ListView, so polling waits for its first row to change.
		detail.findViewById(R.id.rb_recharge_record).performClick();
		until(() -> "充值 +200.0".equals(row(list, R.id.tv_qian)));
		detail.findViewById(R.id.rb_extract_record).performClick();
		until(() -> "提现 -50.75".equals(row(list, R.id.tv_qian)));
	}
}
