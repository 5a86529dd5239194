/*
 * Drives the delivery address screens of 我的 against a freshly started backend server, checking the
 * list rows and the `addresses` table after each change. The helper `add` goes through every field
 * check of the new-address screen before saving, and both tests use it: one from the management
 * list, which it follows with edit and delete, and one from the picker used while ordering, whose
 * row tap returns the address as a result. The list rows are read through `adapterRow`, so the
 * checks do not depend on which rows are drawn.
 */
package com.dorrivex.baihui.activity.my;

import static com.dorrivex.baihui.Tests.adapterRow;
import static com.dorrivex.baihui.Tests.back;
import static com.dorrivex.baihui.Tests.idle;
import static com.dorrivex.baihui.Tests.open;
import static com.dorrivex.baihui.Tests.openStarted;
import static com.dorrivex.baihui.Tests.rows;
import static com.dorrivex.baihui.Tests.startOnMyTab;
import static com.dorrivex.baihui.Tests.text;
import static com.dorrivex.baihui.Tests.type;
import static com.dorrivex.baihui.Tests.until;
import static com.dorrivex.baihui.Tests.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.Tests;
import com.dorrivex.baihui.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 送餐地址: the list, add (with the field checks), edit, delete; the list shows each change.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = Tests.start();
	}

	/** Taps 保存 and waits for the toast. */
	private static void save(NewAddressActivity add, String toast) {
		// The toast is cleared first so the assertion sees only what this tap produced; each
		// refusal happens at once, without a request.
		ShadowToast.reset();
		add.getTitleMenu().performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Adds an address through 新增 of the list; each empty field and a malformed phone are refused first. */
	private static void add(Activity list) {
		// The title bar menu of either list screen opens the new-address screen.
		list.findViewById(R.id.text_titlebar_menu).performClick();
		NewAddressActivity add = openStarted(list);
		// The fields are checked in this order: address, name, phone empty, phone format,
		// doorplate; each refusal stops at the first failing field.
		save(add, "地址为空");
		type(add, R.id.et_address, "中山路1号");
		save(add, "名字为空");
		type(add, R.id.et_name, "王五");
		save(add, "手机号码为空");
		type(add, R.id.et_phone, "12345");
		save(add, "手机号码输入不正确");
		type(add, R.id.et_phone, "13700137000");
		save(add, "门牌号为空");
		type(add, R.id.et_doorplate, "2楼");
		// The woman option is stored as sex 2 and shown as 女士.
		add.findViewById(R.id.rb_woman).performClick();
		add.getTitleMenu().performClick();
		// `back` returns to the list screen, which reloads its rows.
		back(add, list);
	}

	@Test
	public void addEditAndDelete() throws Exception {
		MainActivity main = startOnMyTab(true);
		AddressActivity list = open(main, R.id.rl_address_manage);
		// `rows(activity, id, n)` waits until that list holds n rows; the user starts with two
		// addresses.
		ListView rows = rows(list, R.id.lv_address_listview, 2);
		assertEquals("张三", text(adapterRow(rows, 0), R.id.tv_name));
		assertEquals("先生", text(adapterRow(rows, 0), R.id.tv_sex));
		// The address column joins the street and the doorplate with a run of spaces.
		assertEquals("人民路88号         3栋502", text(adapterRow(rows, 0), R.id.tv_address));

		add(list);
		rows(list, R.id.lv_address_listview, 3);
		assertEquals("女士", text(adapterRow(rows, 2), R.id.tv_sex));
		JSONObject added = server.find("addresses", "name", "王五");
		// A new address is saved as the default (status 1), and the old default, id 1, drops to 0.
		assertEquals(1, added.getInt("status"));
		// the new default replaces the old one
		assertEquals(0, server.find("addresses", "id", 1).getInt("status"));

		// Tapping position 0 opens the edit screen for that address, with its fields filled in.
		rows.performItemClick(null, 0, 0);
		AlterAddressActivity edit = openStarted(list);
		assertEquals("13800138000", text(edit, R.id.et_phone));
		type(edit, R.id.et_phone, "123");
		edit.getTitleMenu().performClick();
		// The edit screen also checks the phone format locally before saving.
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.et_phone, "13800138001");
		type(edit, R.id.et_name, "张三丰");
		edit.getTitleMenu().performClick();
		untilToast("修改成功");
		back(edit, list);
		// The list refreshes only after returning to it, so the test waits for the new name in row
		// 0.
		until(() -> "张三丰".equals(text(adapterRow(rows, 0), R.id.tv_name)));
		assertEquals("13800138001", server.find("addresses", "id", 1).getString("phone"));

		rows.performItemClick(null, 1, 1);
		AlterAddressActivity delete = openStarted(list);
		delete.findViewById(R.id.bt_delete).performClick();
		// Runs the main looper so that the confirmation dialog is shown before its OK button is
		// looked up.
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
		untilToast("删除成功");
		back(delete, list);
		// Deleting address id 2 leaves two rows, with the added address moved up to index 1.
		until(() -> rows.getAdapter().getCount() == 2 && "王五".equals(text(adapterRow(rows, 1), R.id.tv_name)));
		assertNull(server.find("addresses", "id", 2));
	}

	@Test
	public void pickAnAddressWhileOrdering() {
		startOnMyTab(true);
		// `startOnMyTab(true)` logs in; the picker is then built directly instead of from the
		// ordering flow.
		Address2Activity pick = Robolectric.buildActivity(Address2Activity.class).setup().get();
		assertEquals("选择送餐地址", text(pick, R.id.text_titlebar_title));
		rows(pick, R.id.lv_address_listview, 2);
		add(pick);
		ListView rows = rows(pick, R.id.lv_address_listview, 3);
		rows.performItemClick(null, 2, 2);
		// Tapping a row sets result code 102 and returns the street, the doorplate and the sex as
		// extras, 2 for the woman option picked in `add`.
		assertEquals(102, shadowOf(pick).getResultCode());
		assertEquals("中山路1号", shadowOf(pick).getResultIntent().getStringExtra("address"));
		assertEquals("2楼", shadowOf(pick).getResultIntent().getStringExtra("house_number"));
		assertEquals(2, shadowOf(pick).getResultIntent().getIntExtra("sex", 0));
	}
}
