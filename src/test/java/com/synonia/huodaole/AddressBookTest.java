/*
 * Robolectric scenarios for the address book, run on AppTestCase with no server. Addresses are
 * saved by the screens and read back through AddressDB to check them. The first test walks from
 * More into the list, adds two addresses through the form and city picker, moves the default, is
 * refused deleting the default, deletes the other, and picks the remaining one as a result. The
 * second seeds twelve rows directly and checks that a new default clears the old one even though
 * the old default's row was never bound.
 */
package com.synonia.huodaole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.synonia.huodaole.android.AddressMyListActivity;
import com.synonia.huodaole.android.CityActivity;
import com.synonia.huodaole.android.MoreActivity;
import com.synonia.huodaole.android.MyApplication;
import com.synonia.huodaole.android.R;
import com.synonia.huodaole.data.AddressDB;
import com.synonia.huodaole.entity.Address;
import com.synonia.huodaole.entity.User;
import com.synonia.huodaole.host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AddressBookTest extends AppTestCase {

	/**
	 * Adds one address. It opens the form from the list's add button, picks the city at position
	 * city in CityActivity and hands the pick back, then fills name, phone and street. Pressing
	 * finish must close the form. Position 0 reads back as 北京 and 1 as 上海 below.
	 */
	private void add(Activity list, String name, int city) {
		view(list, R.id.button_add).performClick();
		Activity form = Host.follow(list);
		view(form, R.id.text_city).performClick();
		Activity cities = Host.follow(form);
		assertTrue(cities instanceof CityActivity);
		clickRow((ListView) view(cities, R.id.list_view), city);
		returnResult(form, cities);
		type(form, R.id.edit_name, name);
		type(form, R.id.edit_phone, "13800000001");
		type(form, R.id.edit_address, "人民路1号");
		view(form, R.id.text_finish).performClick();
		assertTrue(form.isFinishing());
	}

	@Test
	public void addEditDefaultDeleteAndPickSenderAddresses() {
		// The user goes straight into MyApplication without logging in. Id 7 is also the user id
		// passed to the AddressDB queries below.
		User user = new User();
		user.setUserId(7);
		user.setPhone("13800000001");
		((MyApplication) RuntimeEnvironment.getApplication()).setUser(user);
		Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		view(more, R.id.layout_address).performClick();
		// The list is built from the intent More actually started, so it gets whatever extras More
		// put on it.
		ActivityController<AddressMyListActivity> controller = Robolectric.buildActivity(
				AddressMyListActivity.class, shadowOf(more).getNextStartedActivity()).setup();
		Activity list = controller.get();
		assertEquals("我的地址", text(list.getWindow().getDecorView(), R.id.text_title));

		add(list, "张三", 0);
		add(list, "李四", 1);
		// The list is paused and resumed before the count is checked, which is when the two added
		// rows are expected to show.
		controller.pause().resume();
		ListView rows = (ListView) view(list, R.id.list_address);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("北京", text(row(rows, 0), R.id.text_sendcity));
		// The first address added became the default. The second shows the set-as-default label.
		assertEquals("默认地址", text(row(rows, 0), R.id.text_addr));
		assertEquals("设为默认", text(row(rows, 1), R.id.text_addr));

		// Tapping that label on row 1 makes 上海 the default, as the AddressDB.select call then
		// reads back.
		row(rows, 1).findViewById(R.id.text_addr).performClick();
		assertEquals("上海", AddressDB.select(1, 1, 7, list).getCity());

		// Row 1 is now the default, so its delete is refused with a toast. Row 0 is deleted after
		// the dialog is confirmed, leaving one address.
		row(rows, 1).findViewById(R.id.layout_delete).performClick();
		assertEquals("该信息为默认地址，不能删除", ShadowToast.getTextOfLatestToast());
		row(rows, 0).findViewById(R.id.layout_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idleUntil(() -> true);
		assertEquals(1, AddressDB.selectList(1, 7, list).size());

		// Clicking the remaining row returns it with RESULT_OK as the serializable extra address.
		clickRow(rows, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		Address picked = (Address) shadowOf(list).getResultIntent().getSerializableExtra("address");
		assertEquals("李四", picked.getName());
	}

	@Test
	public void newDefaultReplacesTheOldOneThoughItsRowWasNotShownAfterADeleteAboveIt() {
		User user = new User();
		user.setUserId(7);
		((MyApplication) RuntimeEnvironment.getApplication()).setUser(user);
		// Twelve rows for user 7, where only the last, 人11, is the default.
		for (int i = 0; i < 12; i++) {
			AddressDB.insert("人" + i, "13800000001", "北京", "路" + i, 1, i == 11 ? 1 : 0, 7, RuntimeEnvironment.getApplication());
		}
		Activity list = Robolectric.buildActivity(AddressMyListActivity.class,
				new Intent().putExtra("type", 1)).setup().get();
		ListView rows = (ListView) view(list, R.id.list_address);
		// Deletes row 0 after confirming, then sets row 1 as default. The asserts expect 人2 as the
		// new default and exactly one row with state 1, so 人11's flag must have been cleared.
		row(rows, 0).findViewById(R.id.layout_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idleUntil(() -> true);
		row(rows, 1).findViewById(R.id.text_addr).performClick();
		assertEquals("人2", AddressDB.select(1, 1, 7, list).getName());
		assertEquals(1, AddressDB.selectList(1, 7, list).stream().filter(a -> a.getState() == 1).count());
	}
}
