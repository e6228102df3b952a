/*
 * Robolectric tests of SearchBarcodeActivity without a server. They cover picking a company from
 * CompanyActivity, listing the results kept in SendPackageDB and opening their detail, and filling
 * the barcode from the scanner. Each flow follows the started activity with Host.follow and feeds
 * its result back with returnResult, which the form then shows. SIGNED is a stored answer with two
 * events, the newest first.
 */
package com.synonia.huodaole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.View;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.synonia.huodaole.android.BarcodeDetailActivity;
import com.synonia.huodaole.android.CompanyActivity;
import com.synonia.huodaole.android.MipcaActivityCapture;
import com.synonia.huodaole.android.R;
import com.synonia.huodaole.android.SearchBarcodeActivity;
import com.synonia.huodaole.data.SendPackageDB;
import com.synonia.huodaole.host.Host;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class TrackTest extends AppTestCase {

	private static final String SIGNED = "{\"status\":3,\"mailNo\":\"YT100200300\",\"expTextName\":\"圆通速递\","
			+ "\"expSpellName\":\"yuantong\",\"data\":[{\"time\":\"2026-12-01 10:00:00\",\"context\":\"已签收\"},"
			+ "{\"time\":\"2026-11-30 08:00:00\",\"context\":\"派送中\"}]}";

	private Activity track() {
		return Robolectric.buildActivity(SearchBarcodeActivity.class).setup().get();
	}

	@Test
	public void companyPickedForTheBarcodeShowsInTheForm() {
		Activity track = track();
		view(track, R.id.layout_company).performClick();
		Activity companies = Host.follow(track);
		assertTrue(companies instanceof CompanyActivity);
		ListView list = (ListView) view(companies, R.id.list_view);
		// The list opens with the index letter D, and row 10 hides its letter view.
		assertEquals("D", text(row(list, 0), R.id.alpha));
		assertEquals(View.GONE, row(list, 10).findViewById(R.id.alpha).getVisibility());
		// Row 9 is yuantong. It comes back as companyPinyin, and the form shows it under its
		// Chinese name.
		clickRow(list, 9);
		assertEquals("yuantong", shadowOf(companies).getResultIntent().getStringExtra("companyPinyin"));
		returnResult(track, companies);
		assertEquals("圆通速递", text(track.getWindow().getDecorView(), R.id.text_company));
	}

	@Test
	public void keptResultsAreListedAndOpenTheirDetail() {
		SendPackageDB.insert("zhongtong", "ZT500600700", "{\"status\":2,\"mailNo\":\"ZT500600700\","
				+ "\"expSpellName\":\"zhongtong\",\"data\":[]}", "20261130100000", 0, RuntimeEnvironment.getApplication());
		SendPackageDB.insert("yuantong", "YT100200300", SIGNED, "20261201100000", 0,
				RuntimeEnvironment.getApplication());
		Activity track = track();
		ListView list = (ListView) view(track, R.id.list_express);
		Host.idleUntil(() -> list.getAdapter().getCount() == 2);
		// Row 0 is YT100200300, the parcel saved later with the later time.
		View row = row(list, 0);
		assertEquals("YT100200300", text(row, R.id.text_orderNo));
		assertEquals("已签收", text(row, R.id.text_state));
		assertEquals("已签收", text(row, R.id.text_express));
		// The first row is passed back as convertView, so the adapter must rebind a reused row
		// fully. The parcel with empty data has to clear the event text and time left over from
		// YT100200300.
		View recycled = list.getAdapter().getView(1, row, list);
		assertEquals("ZT500600700", text(recycled, R.id.text_orderNo));
		assertEquals("", text(recycled, R.id.text_express) + text(recycled, R.id.text_time));

		clickRow(list, 0);
		Activity detail = Host.follow(track);
		assertTrue(detail instanceof BarcodeDetailActivity);
		assertEquals("圆通速递", text(detail.getWindow().getDecorView(), R.id.text_companyname));
		ListView events = (ListView) view(detail, R.id.list_express);
		assertEquals(2, events.getAdapter().getCount());
		// The detail lists both events in stored order, so the older 派送中 comes second.
		assertEquals("派送中", text(row(events, 1), R.id.text_context));
	}

	@Test
	public void scannedBarcodeGoesIntoTheBarcodeField() throws Exception {
		Activity track = track();
		view(track, R.id.layout_button).performClick();
		Activity scanner = Host.follow(track);
		assertTrue(scanner instanceof MipcaActivityCapture);
		// The scanner's Camera is read from its private field camera so that preview frames can be
		// fed in by hand.
		Camera camera = ReflectionHelpers.getField(scanner, "camera");

		// The frame is a 640 by 480 YUV 4:2:0 buffer: the full luma plane plus half as much again
		// for chroma. 0x80 everywhere is flat grey, which must not decode.
		byte[] blank = new byte[640 * 480 * 3 / 2];
		Arrays.fill(blank, (byte) 0x80);
		shadowOf(camera).invokePreviewCallback(blank);
		assertTrue(!scanner.isFinishing());

		// The CODE_128 image, 560 by 200, is painted into the luma plane from x 40 and y 140. It
		// spans x 40 to 599 (40 + 560 = 600 of 640) and rows 140 to 339, and the chroma bytes stay
		// 0x80.
		BitMatrix bars = new MultiFormatWriter().encode("YT100200300", BarcodeFormat.CODE_128, 560, 200);
		byte[] frame = blank.clone();
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				boolean dark = x >= 40 && x < 600 && y >= 140 && y < 340 && bars.get(x - 40, y - 140);
				frame[y * 640 + x] = (byte) (dark ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// A decode finishes the scanner within the preview callback itself.
		assertTrue(scanner.isFinishing());
		returnResult(track, scanner);
		assertEquals("YT100200300", text(track.getWindow().getDecorView(), R.id.edit_barcode));
	}
}
