/*
 * Robolectric scenarios for the order lists of a customer and of a courier, run against the
 * ServerTestCase server. Each test logs in through UserDao first. It drives the pull-to-refresh
 * list by calling its stored listeners through reflection, switches tabs and filter popups, and
 * waits with Host.idleUntil until shown reaches the count the server data gives. Some steps point
 * huodaole.server at a dead local address to make a request fail, then back to server.url().
 */
package com.synonia.huodaole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synonia.huodaole.android.ExpressDetailActivity;
import com.synonia.huodaole.android.ExpressMessageListActivity;
import com.synonia.huodaole.android.R;
import com.synonia.huodaole.android.UserMessageListActivity;
import com.synonia.huodaole.bo.UserDao;
import com.synonia.huodaole.entity.Order;
import com.synonia.huodaole.host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class MessagesTest extends ServerTestCase {

	/**
	 * Opens the filter popup from text_select and clicks the option with the given id in the most
	 * recently shown PopupWindow.
	 */
	private static void filter(Activity screen, int id) {
		view(screen, R.id.text_select).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(id).performClick();
	}

	@Test
	public void userOrdersPageRefreshSwitchFilterAndOpen() throws Exception {
		UserDao.userLogin(RuntimeEnvironment.getApplication(), "13800000001", "123456");
		Activity screen = Robolectric.buildActivity(UserMessageListActivity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) view(screen, R.id.list_order);
		// The first page shows 5 orders, and the last-item listener loads the next page for 7 in
		// all. A refresh brings the list back to 5, so a refresh replaces the rows rather than
		// appending.
		assertTrue(Host.idleUntil(() -> shown(list.getRefreshableView()) == 5));
		PullToRefreshBase.OnLastItemVisibleListener end = ReflectionHelpers.getField(list, "mOnLastItemVisibleListener");
		end.onLastItemVisible();
		assertTrue(Host.idleUntil(() -> shown(list.getRefreshableView()) == 7));
		PullToRefreshBase.OnRefreshListener<ListView> pull = ReflectionHelpers.getField(list, "mOnRefreshListener");
		pull.onRefresh(list);
		assertTrue(Host.idleUntil(() -> shown(list.getRefreshableView()) == 5));

		// Each filter or tab change reloads the list: received gives 3, the send tab gives 2, and
		// waiting within it gives 1.
		filter(screen, R.id.text_received);
		assertTrue(Host.idleUntil(() -> shown(list.getRefreshableView()) == 3));
		view(screen, R.id.btn_send).performClick();
		assertTrue(Host.idleUntil(() -> shown(list.getRefreshableView()) == 2));
		filter(screen, R.id.text_waiting);
		assertTrue(Host.idleUntil(() -> shown(list.getRefreshableView()) == 1));

		// The row at position 1 must open ExpressDetailActivity. Its Order extra must carry
		// barcode EMS10020030, and the status line must read 状态：未揽件.
		clickRow(list.getRefreshableView(), 1);
		Activity detail = Host.follow(screen);
		assertTrue(detail instanceof ExpressDetailActivity);
		assertEquals("EMS10020030", ((Order) detail.getIntent().getSerializableExtra("order")).getBarCode());
		assertEquals("状态：未揽件", text(detail.getWindow().getDecorView(), R.id.text_info2));
	}

	@Test
	public void failedRefreshEndsAndTheNextPageFollowsTheRowsShown() throws Exception {
		UserDao.userLogin(RuntimeEnvironment.getApplication(), "13800000001", "123456");
		Activity screen = Robolectric.buildActivity(UserMessageListActivity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) view(screen, R.id.list_order);
		assertTrue(Host.idleUntil(() -> shown(list.getRefreshableView()) == 5));
		// With the dead address, the refresh fails, yet the list must still leave its refreshing
		// state. After the server is restored, the next page adds 2 rows to the 5 still shown,
		// reaching 7.
		System.setProperty("huodaole.server", "http://127.0.0.1:9");
		pull(list);
		assertTrue(Host.idleUntil(() -> !list.isRefreshing()));
		System.setProperty("huodaole.server", server.url());
		PullToRefreshBase.OnLastItemVisibleListener end = ReflectionHelpers.getField(list, "mOnLastItemVisibleListener");
		end.onLastItemVisible();
		assertTrue(Host.idleUntil(() -> shown(list.getRefreshableView()) == 7));
	}

	@Test
	public void refusedOrderQueryShowsNoOrdersAndACourierIsSentToTheCourierScreen() throws Exception {
		UserDao.userLogin(RuntimeEnvironment.getApplication(), "13800000001", "123456");
		// answerAll(REFUSED, false) makes the order query be refused, so the list shows its empty
		// text instead of rows.
		answerAll(REFUSED, false);
		Activity screen = Robolectric.buildActivity(UserMessageListActivity.class).setup().get();
		assertTrue(Host.idleUntil(() -> view(screen, R.id.text_null).getVisibility() == View.VISIBLE));
		assertEquals("当前暂无收件通知", text(screen.getWindow().getDecorView(), R.id.text_null));

		System.setProperty("huodaole.server", server.url());
		// The courier account opening the customer list makes that screen finish at once, and no
		// dialog is shown.
		UserDao.userLogin(RuntimeEnvironment.getApplication(), "13900000002", "123456");
		ShadowDialog.reset();
		assertTrue(Robolectric.buildActivity(UserMessageListActivity.class).setup().get().isFinishing());
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void courierOrdersOfBothKindsAndFiltered() throws Exception {
		UserDao.userLogin(RuntimeEnvironment.getApplication(), "13900000002", "123456");
		Activity screen = Robolectric.buildActivity(ExpressMessageListActivity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) view(screen, R.id.list_order);
		// The courier's first list shows 2 orders, row 1 labelled with order number S001. The
		// taken filter leaves 1.
		assertTrue(Host.idleUntil(() -> shown(list.getRefreshableView()) == 2));
		assertEquals("订单号：S001", text(row(list.getRefreshableView(), 1), R.id.text_orderNo));
		filter(screen, R.id.text_taken);
		assertTrue(Host.idleUntil(() -> shown(list.getRefreshableView()) == 1));
		view(screen, R.id.btn_receive).performClick();
		// The receive tab lists 5 entries labelled by waybill number, and its go-back filter
		// leaves 1.
		assertTrue(Host.idleUntil(() -> shown(list.getRefreshableView()) == 5));
		assertEquals("面单号：YT100200301", text(row(list.getRefreshableView(), 1), R.id.text_orderNo));
		filter(screen, R.id.text_goback);
		assertTrue(Host.idleUntil(() -> shown(list.getRefreshableView()) == 1));

		// A refresh against the dead address must also end the refreshing state on the courier
		// screen.
		System.setProperty("huodaole.server", "http://127.0.0.1:9");
		pull(list);
		assertTrue(Host.idleUntil(() -> !list.isRefreshing()));
	}
}
