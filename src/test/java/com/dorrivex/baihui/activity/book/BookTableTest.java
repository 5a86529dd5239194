/*
 * Books a table at the first restaurant and pays its deposit, with the user logged in by setUp.
 * pickSlot opens 立即订座, waits for the time and seat wheels, and confirms a choice. After 订座, the
 * deposit screen follows, and paying there leads to the booking status screen. The booking is
 * found in the backend by its contact, 李四, and its time, seat, diner, remark and pay status are
 * checked. The tests also check the balance, the phone checks, failed payments, and the wheels
 * across a recreate.
 */
package com.dorrivex.baihui.activity.book;

import static com.dorrivex.baihui.Tests.open;
import static com.dorrivex.baihui.Tests.openStarted;
import static com.dorrivex.baihui.Tests.payPassword;
import static com.dorrivex.baihui.Tests.startLoggedIn;
import static com.dorrivex.baihui.Tests.tapInDialog;
import static com.dorrivex.baihui.Tests.text;
import static com.dorrivex.baihui.Tests.type;
import static com.dorrivex.baihui.Tests.until;
import static com.dorrivex.baihui.Tests.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;

import backend.BackendServer;

import com.dorrivex.baihui.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.ZoneId;
import java.time.ZonedDateTime;

/**
 * Booking a table and paying its deposit.
 */
@RunWith(RobolectricTestRunner.class)
public class BookTableTest {

	/**
	 * A fixed GMT+8 offset, so the expected slot's epoch second doesn't depend on the JVM's
	 * default zone.
	 */
	private static final ZoneId BEIJING = ZoneId.of("GMT+8");

	private BackendServer server;

	@Before
	public void setUp() throws JSONException {
		server = startLoggedIn();
	}

	/** Opens 立即订座 of the first restaurant; in the wheels that open, moves the time one slot on and the seat one back. */
	private static PromptlyBookActivity pickSlot() {
		PromptlyBookActivity book = open(Book.openStore(1), R.id.tv_promptly_book);
		// The wheels come up in a dialog; waiting until it is showing keeps the test from reading
		// an earlier dialog.
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog wheels = ShadowDialog.getLatestDialog();
		((ViewGroup) wheels.findViewById(R.id.np_time)).getChildAt(0).performClick();
		((ViewGroup) wheels.findViewById(R.id.np_seat)).getChildAt(2).performClick();
		// Confirming copies the picked time and seat to the booking screen.
		tapInDialog("确定");
		return book;
	}

	/** Pays the deposit screen's deposit with the pay method's box and the password. */
	private static void pay(android.app.Activity screen, int method, int button, String password) {
		// method is the pay-way checkbox and button the pay button; the password is entered
		// afterwards through payPassword.
		screen.findViewById(method).performClick();
		screen.findViewById(button).performClick();
		payPassword(password);
	}

	/** The booking made here (the seeded ones are 张三's). */
	private JSONObject booking() throws JSONException {
		return server.find("orders", "linkman", "李四");
	}

	@Test
	public void bookATableAndPayTheDepositFromTheBalance() throws JSONException {
		PromptlyBookActivity book = pickSlot();
		// The picked seat's deposit is ￥50.0.
		assertEquals("￥50.0", text(book, R.id.order_money_text));
		assertEquals("4人桌A01", text(book, R.id.tv_seat));
		type(book, R.id.et_contacts, "李四");
		type(book, R.id.rt_phone, "13900139000");
		type(book, R.id.rt_content, "靠窗");
		// Ticking cb_yuding adds a separate diner, who is stored as the order's useman.
		book.findViewById(R.id.cb_yuding).performClick();
		type(book, R.id.et_contacts2, "王五");
		type(book, R.id.et_phone2, "13700137000");
		BookPromptlyActivity deposit = open(book, R.id.bt_book);

		// the slot shown in the wheels: three days on (the middle day), 15:45 Beijing time (one past the middle)
		long slot = ZonedDateTime.now(BEIJING).toLocalDate().plusDays(3).atTime(15, 45).atZone(BEIJING).toEpochSecond();
		// The order's time is the epoch second of that slot; for example, 15:45 at GMT+8 on the
		// third day on is 07:45 UTC that same day.
		JSONObject order = booking();
		assertEquals(slot, order.getLong("time"));
		// The picked seat, 4人桌A01, is stored as seat_id 1.
		assertEquals(1, order.getInt("seat_id"));
		assertEquals("王五", order.getString("useman"));
		assertEquals("靠窗", order.getString("remark"));

		// the intent's deposit shows first: the booking's reply writes the slot
		until(() -> text(deposit, R.id.tv_weizhi).endsWith(" 15:45 大厅 A014人桌"));
		assertEquals("定金: ¥50.0", text(deposit, R.id.tv_dingjin));
		assertEquals("就餐人     王五      13700137000", text(deposit, R.id.tv_jiucanren));
		pay(deposit, R.id.cb_yue_pay, R.id.bt_yuding, "123456");
		// Paying opens the status screen, which reads the booking after payment.
		BookStatusActivity status = openStarted(deposit);
		until(() -> text(status, R.id.tv_yuyue_status).equals("预订中"));
		assertEquals("就餐人     王五      13700137000", text(status, R.id.tv_jiucanren));
		// 500.0 minus the 50.0 deposit leaves 450.0.
		assertEquals(450.0, server.find("users", "id", 1).getDouble("balance"), 0);
		// pay_status 1 marks the deposit as paid.
		assertEquals(1, booking().getInt("pay_status"));
	}

	@Test
	public void phonesAreCheckedAndDepositPayErrors() throws JSONException {
		PromptlyBookActivity book = pickSlot();
		type(book, R.id.et_contacts, "李四");
		// A seven-digit contact phone is refused with a toast.
		type(book, R.id.rt_phone, "1390013");
		book.findViewById(R.id.bt_book).performClick();
		assertEquals("联系人手机号码不正确", ShadowToast.getTextOfLatestToast());
		type(book, R.id.rt_phone, "13900139000");
		// With cb_yuding ticked, the diner's phone is checked too, and it is empty here.
		book.findViewById(R.id.cb_yuding).performClick();
		book.findViewById(R.id.bt_book).performClick();
		assertEquals("餐人手机号码不正确", ShadowToast.getTextOfLatestToast());
		// Unticked again, so only the contact's phone is checked.
		book.findViewById(R.id.cb_yuding).performClick();
		BookPromptlyActivity deposit = open(book, R.id.bt_book);
		until(() -> text(deposit, R.id.tv_dingjin).equals("定金: ¥50.0"));

		// WeChat answers unpaid
		pay(deposit, R.id.cb_weixi_pay, R.id.bt_yuding, "");
		untilToast("微信支付失败");
		// a wrong password leaves the deposit unpaid
		pay(deposit, R.id.cb_yue_pay, R.id.bt_yuding, "111111");
		// Even after a wrong password, the flow moves on to the status screen, which then shows
		// the booking as 未付款.
		BookStatusActivity status = openStarted(deposit);
		until(() -> text(status, R.id.tv_yuyue_status).equals("未付款"));
		// The balance is untouched and still 500.0.
		assertEquals(500.0, server.find("users", "id", 1).getDouble("balance"), 0);
		// The status screen retries payment with its own button; the wrong password now gives a
		// toast.
		pay(status, R.id.cb_yue_pay, R.id.bt_yuye_diancai, "111111");
		untilToast("支付密码错误");
		// not enough money
		server.find("users", "id", 1).put("balance", 20.0);
		pay(status, R.id.cb_yue_pay, R.id.bt_yuye_diancai, "123456");
		untilToast("系统繁忙");
		// None of the failed attempts marked the booking paid.
		assertEquals(0, booking().getInt("pay_status"));
	}

	@Test
	public void theWheelsAfterTheScreenTurnsAndBookingWithoutASlot() {
		BookDetailsActivity details = Book.openStore(1);
		details.findViewById(R.id.tv_promptly_book).performClick();
		// The screen is built with a controller from the intent the details screen started, so the
		// test can recreate it.
		ActivityController<PromptlyBookActivity> screen = Robolectric.buildActivity(PromptlyBookActivity.class,
				shadowOf(details).getNextStartedActivity()).setup();
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// the screen turns while the wheels show: the new screen shows its own
		Dialog wheels = ShadowDialog.getLatestDialog();
		// recreate() rebuilds the activity as a configuration change does; get() afterwards
		// returns the new instance.
		screen.recreate();
		PromptlyBookActivity book = screen.get();
		// The new instance must show its own wheels, a dialog other than the one from before.
		until(() -> ShadowDialog.getLatestDialog() != wheels && ShadowDialog.getLatestDialog().isShowing());
		// cancelled: 订座 sends nothing
		tapInDialog("取消");
		type(book, R.id.et_contacts, "李四");
		type(book, R.id.rt_phone, "13900139000");
		book.findViewById(R.id.bt_book).performClick();
		// With no slot picked, 订座 only shows a toast.
		assertEquals("请选择就餐时间和座位", ShadowToast.getTextOfLatestToast());
		// picked: the middle seat
		book.findViewById(R.id.iv_date_time_seat).performClick();
		tapInDialog("确定");
		assertEquals("2人桌A02", text(book, R.id.tv_seat));
	}
}
