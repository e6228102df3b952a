/*
 * Robolectric tests of parcel tracking against the server that ServerTestCase starts. track()
 * builds a fresh SearchBarcodeActivity, and query() types a number, picks a company and presses
 * submit. The list R.id.list_express holds the query history on the tracking screen and a parcel's
 * events on BarcodeDetailActivity. The second test stores a parcel first and expects the screen to
 * query it again as it opens.
 */
package com.synonia.huodaole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.synonia.huodaole.android.BarcodeDetailActivity;
import com.synonia.huodaole.android.R;
import com.synonia.huodaole.android.SearchBarcodeActivity;
import com.synonia.huodaole.data.SendPackageDB;
import com.synonia.huodaole.host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ParcelTest extends ServerTestCase {

	private Activity track() {
		return Robolectric.buildActivity(SearchBarcodeActivity.class).setup().get();
	}

	private void query(Activity track, String barcode, int company) {
		type(track, R.id.edit_barcode, barcode);
		pickCompany(track, company);
		view(track, R.id.button_submitcode).performClick();
	}

	@Test
	public void trackedParcelOpensItsEventsAndLandsInTheHistory() {
		Activity track = track();
		// An unknown number comes first. The expected toast says the query failed because the
		// number does not exist or has expired.
		query(track, "YT999999999", 9);
		assertTrue(Host.idleUntil(() -> "查询失败，单号不存在或已过期".equals(ShadowToast.getTextOfLatestToast())));

		query(track, "YT100200300", 9);
		ListView history = (ListView) view(track, R.id.list_express);
		// An exact count of 1 shows that the failed query above left no row in the history.
		assertTrue(Host.idleUntil(() -> history.getAdapter().getCount() == 1));
		Activity detail = Host.follow(track);
		assertTrue(detail instanceof BarcodeDetailActivity);
		assertEquals("已签收", text(detail.getWindow().getDecorView(), R.id.text_state));
		ListView events = (ListView) view(detail, R.id.list_express);
		assertEquals("快件已签收，签收人：本人", text(row(events, 0), R.id.text_context));
		assertEquals("YT100200300", text(row(history, 0), R.id.text_orderNo));
	}

	@Test
	public void parcelsStillOnTheWayAreQueriedAgain() {
		String old = "{\"status\":1,\"mailNo\":\"ZT500600700\",\"expTextName\":\"中通速递\",\"expSpellName\":\"zhongtong\","
				+ "\"data\":[{\"time\":\"2026-12-14 09:15:00\",\"context\":\"快件已揽收\"}]}";
		// The row is saved for user 0, with status 1 and a single older event. The last assertion
		// checks that the fresh answer was written back into SendPackageDB, not only shown.
		SendPackageDB.insert("zhongtong", "ZT500600700", old, "20261214091500", 0, RuntimeEnvironment.getApplication());
		Activity track = track();
		ListView history = (ListView) view(track, R.id.list_express);
		assertTrue(Host.idleUntil(() -> "派送中".equals(text(row(history, 0), R.id.text_state))));
		assertEquals("快件到达北京分拨中心，正在派送", text(row(history, 0), R.id.text_express));
		assertTrue(SendPackageDB.select(0, track).get(0).contains("正在派送"));
	}
}
