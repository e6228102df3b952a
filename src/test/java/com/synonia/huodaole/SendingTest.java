/*
 * Robolectric tests of the send tab against the server from ServerTestCase, with a user logged in
 * through UserDao before each test. order() saves sendings straight through SendExpressDao, and
 * at() sets the device fix that location lookups read. startSending() opens SendListActivity,
 * presses send and follows to whichever screen the app chose for that fix. backOnSendTab() pauses
 * and resumes that same activity, relies on the update flag at index 2 that a new order sets, and
 * waits for the list to reload. startSending must therefore run before backOnSendTab in a test.
 */
package com.synonia.huodaole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synonia.huodaole.android.HomeSendActivity;
import com.synonia.huodaole.android.LocationActivity;
import com.synonia.huodaole.android.MapActivity;
import com.synonia.huodaole.android.MyApplication;
import com.synonia.huodaole.android.R;
import com.synonia.huodaole.android.SelfSendActivity;
import com.synonia.huodaole.android.SendAddActivity;
import com.synonia.huodaole.android.SendDetailActivity;
import com.synonia.huodaole.android.SendHomeDetailActivity;
import com.synonia.huodaole.android.SendListActivity;
import com.synonia.huodaole.bo.SendExpressDao;
import com.synonia.huodaole.bo.UserDao;
import com.synonia.huodaole.entity.SendExpress;
import com.synonia.huodaole.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SendingTest extends ServerTestCase {

	private MyApplication app;
	/**
	 * Controller of the send tab opened by startSending(). backOnSendTab() resumes this same
	 * instance, so it is only valid after startSending in the same test.
	 */
	private ActivityController<SendListActivity> sendTab;

	@Before
	public void logIn() throws Exception {
		app = (MyApplication) RuntimeEnvironment.getApplication();
		// Each test starts logged in, so orders carry app.getUserId() and the lists show that
		// user's sendings.
		UserDao.userLogin(app, "13800000001", "123456");
	}

	private void at(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// The fix goes into the shadow LocationManager, where LocationClient reads its last known
		// GPS fix.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	private void order(int type, String receiver) throws Exception {
		SendExpress order = new SendExpress();
		order.setSender("张三");
		order.setReceiver(receiver);
		order.setCompany("圆通速递");
		order.setRcityName("上海");
		order.setUserId(app.getUserId());
		order.setType(type);
		// type decides the row's detail screen: the tests open type 1 as SendDetailActivity and
		// type 2 as SendHomeDetailActivity.
		SendExpressDao.insertSendExpress(order);
	}

	private static ListView rows(Activity sendings) {
		// The rows sit in the refreshable view inside PullToRefreshListView, whose header takes
		// position 0. Data rows therefore start at 1.
		return ((PullToRefreshListView) view(sendings, R.id.list_express)).getRefreshableView();
	}

	private Activity sendings(int expected) {
		Activity sendings = Robolectric.buildActivity(SendListActivity.class).setup().get();
		// Waiting for an exact count of shown rows lets the load finish before the caller reads
		// any row.
		assertTrue(Host.idleUntil(() -> shown(rows(sendings)) == expected));
		return sendings;
	}

	/** Back on the send tab after an order: it reloads, as the order flagged it. */
	private ListView backOnSendTab() {
		assertTrue(app.getUpdateArray().get(2));
		// The same instance is resumed instead of a new one being built, so the reload seen here
		// can only come from the update flag.
		sendTab.pause().resume();
		ListView rows = rows(sendTab.get());
		assertTrue(Host.idleUntil(() -> shown(rows) == 1));
		return rows;
	}

	/** Starts a sending from the send tab at the fix given, and opens the screen it leads to. */
	private Activity startSending(double latitude, double longitude) {
		at(latitude, longitude);
		sendTab = Robolectric.buildActivity(SendListActivity.class).setup();
		Activity sendings = sendTab.get();
		view(sendings, R.id.button_send).performClick();
		// The started screen is waited for, not checked at once, because which screen opens
		// depends on the fix lookup.
		assertTrue(Host.idleUntil(() -> shadowOf(sendings).peekNextStartedActivity() != null));
		return Host.follow(sendings);
	}

	@Test
	public void sendingsOpenTheirDetailAndAreDeletedOnLongPress() throws Exception {
		order(2, "李四");
		order(1, "王五");
		Activity sendings = sendings(2);
		ListView rows = rows(sendings);
		// 王五 was saved last but sits at position 1, so the newest sending comes first.
		assertEquals("收件人：王五", text(row(rows, 1), R.id.text_receivename));

		clickRow(rows, 1);
		Activity detail = Host.follow(sendings);
		assertTrue(detail instanceof SendDetailActivity);
		// The self-send detail draws a barcode bitmap into image_barcode.
		assertNotNull(((BitmapDrawable) ((ImageView) view(detail, R.id.image_barcode)).getDrawable()).getBitmap());
		clickRow(rows, 2);
		assertTrue(Host.follow(sendings) instanceof SendHomeDetailActivity);

		// The long-press listener is called directly with position 1 (王五). The positive button of
		// the dialog that follows confirms the delete.
		rows.getOnItemLongClickListener().onItemLongClick(rows, row(rows, 1), 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.idleUntil(() -> "预订单删除成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, shown(rows));
		// With 王五 gone, position 1 holds the type-2 sending. Its receiver row shows the
		// home-pickup label instead of a receiver name.
		assertEquals("预约上门取件", text(row(rows, 1), R.id.text_receivename));
		SendExpress left = SendExpressDao.getUserSendExpress(app.getUserId(), 0, 5).getExpressList().get(0);
		assertEquals(2, left.getType().intValue());

		// The last order is deleted on the server side behind the list. Pulling to refresh then
		// has to show text_null for the empty answer.
		SendExpressDao.deleteSendExpress(left.getId());
		PullToRefreshListView list = (PullToRefreshListView) view(sendings, R.id.list_express);
		pull(list);
		assertTrue(Host.idleUntil(() -> !list.isRefreshing()));
		assertEquals(View.VISIBLE, view(sendings, R.id.text_null).getVisibility());
	}

	@Test
	public void nearMachineLeadsToSelfSendAndFarToHomePickup() throws Exception {
		// The first fix is near machines and opens SelfSendActivity with its machine list. The
		// second has none near and opens HomeSendActivity.
		Activity self = startSending(39.9090, 116.3980);
		assertTrue(self instanceof SelfSendActivity);
		ListView machines = (ListView) view(self, R.id.list_machine);
		assertEquals("北京市东城区东长安街1号", text(row(machines, 0), R.id.text_address));
		assertTrue(startSending(31.2304, 121.4737) instanceof HomeSendActivity);
		// Once every request gets REFUSED, even the near fix leads to home pickup, so a failed
		// machine lookup falls back to it.
		answerAll(REFUSED, false);
		assertTrue(startSending(39.9090, 116.3980) instanceof HomeSendActivity);
	}

	@Test
	public void machineTappedInSelfSendIsShownOnTheMap() {
		Activity self = startSending(39.9090, 116.3980);
		clickRow((ListView) view(self, R.id.list_machine), 1);
		Activity map = Host.follow(self);
		assertTrue(map instanceof MapActivity);
		// Position 1 opens the second machine, M002, so this plain ListView has no header offset,
		// unlike the sendings list.
		assertEquals("M002", text(map.getWindow().getDecorView(), R.id.text_title));
	}

	@Test
	public void nearbyMachinesFromASendingsDetail() throws Exception {
		order(1, "王五");
		at(39.9834, 116.3162);
		Activity sendings = sendings(1);
		clickRow(rows(sendings), 1);
		Activity detail = Host.follow(sendings);
		view(detail, R.id.layout_bottom).performClick();
		Activity near = Host.follow(detail);
		assertTrue(near instanceof LocationActivity);
		ListView machines = (ListView) view(near, R.id.list_machine);
		// Three machines are listed for this fix. Position 0 here opens M003 on the map.
		assertTrue(Host.idleUntil(() -> machines.getAdapter().getCount() == 3));
		clickRow(machines, 0);
		Activity map = Host.follow(near);
		assertEquals("M003", text(map.getWindow().getDecorView(), R.id.text_title));
	}

	@Test
	public void selfSendOrderFromTheAddressBookAppearsInSendings() throws Exception {
		Activity self = startSending(39.9090, 116.3980);
		view(self, R.id.button_selfsend).performClick();
		Activity form = Host.follow(self);
		assertTrue(form instanceof SendAddActivity);
		// The ampersand in the sender's name is read back from the server at the end, which checks
		// that it arrives intact.
		fillAddress(form, R.id.layout_sendnull, "张&三");
		fillAddress(form, R.id.layout_receivenull, "李四");
		view(form, R.id.button_submit).performClick();
		assertEquals("请选择快递公司", ShadowToast.getTextOfLatestToast());
		pickCompany(form, 9);
		type(form, R.id.edit_item, "书");
		view(form, R.id.button_submit).performClick();
		// The form finishes once the order is accepted. That wait must come before backOnSendTab,
		// which asserts that the update flag is set.
		assertTrue(Host.idleUntil(form::isFinishing));
		assertEquals("收件人：李四", text(row(backOnSendTab(), 1), R.id.text_receivename));
		assertEquals("张&三", SendExpressDao.getUserSendExpress(app.getUserId(), 0, 5).getExpressList().get(0).getSender());
	}

	@Test
	public void homePickupOrderAppearsInSendings() {
		Activity home = startSending(31.2304, 121.4737);
		fillAddress(home, R.id.layout_sendnull, "张三");
		view(home, R.id.button_submit).performClick();
		// A missing receiver city is refused with a toast. The city is then picked from a list
		// screen and returned as a result.
		assertEquals("请选择收件人城市", ShadowToast.getTextOfLatestToast());
		view(home, R.id.layout_receive).performClick();
		Activity cities = Host.follow(home);
		clickRow((ListView) view(cities, R.id.list_view), 1);
		returnResult(home, cities);
		pickCompany(home, 9);
		view(home, R.id.button_submit).performClick();
		assertTrue(Host.idleUntil(home::isFinishing));
		// Home-pickup rows show the company name in text_barcode.
		assertEquals("圆通速递", text(row(backOnSendTab(), 1), R.id.text_barcode));
	}

	/**
	 * Opens the address form from an empty address row, types every field (text_city included,
	 * with no picker), presses finish and returns the result to the calling form.
	 */
	private void fillAddress(Activity form, int emptyRow, String name) {
		view(form, emptyRow).performClick();
		Activity address = Host.follow(form);
		type(address, R.id.edit_name, name);
		type(address, R.id.edit_phone, "13800000001");
		type(address, R.id.text_city, "北京");
		type(address, R.id.edit_address, "东长安街1号");
		view(address, R.id.text_finish).performClick();
		returnResult(form, address);
	}
}
