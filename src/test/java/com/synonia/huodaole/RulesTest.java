/*
 * Robolectric unit tests, with no server, of the helpers the screens rely on: TimeUtils, Logic,
 * MD5, HttpPost, SendPackageDB and AddressDB. Each test calls them directly with fixed inputs and
 * checks the exact results. The tables live in the database of the Robolectric application held in
 * context.
 */
package com.synonia.huodaole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.TextView;

import com.synonia.huodaole.android.R;
import com.synonia.huodaole.data.AddressDB;
import com.synonia.huodaole.data.SendPackageDB;
import com.synonia.huodaole.logic.Logic;
import com.synonia.huodaole.util.HttpPost;
import com.synonia.huodaole.util.MD5;
import com.synonia.huodaole.util.TimeUtils;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules under the jobs: times in the lists, company and state names, the auth digest, where
 * requests go, and what the local tables keep.
 */
public class RulesTest extends AppTestCase {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void listTimesByDistanceFromNow() throws Exception {
		// The default locale is switched to US so that the weekday name comes out as Mon. It is
		// then set back before the locale-independent checks.
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.US);
		// Two times on the same day give the clock time of the first: 09:30 against 18:00 yields
		// 09:30.
		assertEquals("09:30", TimeUtils.TimeDiff("26-05-01 09:30:00", "26-05-01 18:00:00"));
		// Two minutes apart across midnight still reads 昨天 (yesterday), so the rule goes by
		// calendar day, not by 24 hours.
		assertEquals("昨天", TimeUtils.TimeDiff("26-04-30 23:59:00", "26-05-01 00:01:00"));
		// Four days back gives the weekday name in the default locale.
		assertEquals("Mon", TimeUtils.TimeDiff("26-04-27 10:00:00", "26-05-01 10:00:00"));
		Locale.setDefault(before);
		// Eleven days back gives month-day, so the weekday form ends somewhere between four and
		// eleven days.
		assertEquals("04-20", TimeUtils.TimeDiff("26-04-20 10:00:00", "26-05-01 10:00:00"));
		// A string without the time part does not parse, and gives null instead of throwing.
		assertNull(TimeUtils.stringToDate("2026-05-01"));
	}

	@Test
	public void companiesAndStatesByCode() {
		assertEquals(R.drawable.ic_yuantong, Logic.getCompanyIconBySpell("yuantong"));
		assertEquals(R.drawable.ic_logo, Logic.getCompanyIconBySpell("unknown"));
		// Id 2 maps to zhongtong, and spellings or ids that are not known both fall back to
		// ic_logo.
		assertEquals("zhongtong", Logic.getCompanySpellById(2));
		assertEquals(R.drawable.ic_logo, Logic.getCompanyIconById(99));
		TextView state = new TextView(context);
		// getBarCodeState returns the label and also recolours the TextView passed in, which the
		// colour check after state 4 reads. 0 is the failed query, and 9 is outside the known
		// codes.
		assertEquals("查询失败", Logic.getBarCodeState(context, state, 0));
		assertEquals("退回", Logic.getBarCodeState(context, state, 4));
		assertEquals(context.getResources().getColor(R.color.color_refuse), state.getCurrentTextColor());
		assertEquals("未知状态", Logic.getBarCodeState(context, state, 9));
		assertEquals("已拒收", Logic.getExpressOrderState(3));
		assertEquals("已退回", Logic.getUserOrderState(3));
	}

	@Test
	public void authDigestAndServerSetting() throws Exception {
		// abc is the standard MD5 test vector, so the digest is plain lowercase hex MD5.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5Str("abc"));
		// With huodaole.server set, toServer swaps scheme, host and port of any URL for the
		// property's value and keeps the path, whatever host the URL named.
		System.setProperty("huodaole.server", "http://127.0.0.1:8181");
		assertEquals("http://127.0.0.1:8181/appServer/file/huodaole.apk", HttpPost.toServer("http://203.0.113.10/appServer/file/huodaole.apk"));
		assertEquals("http://127.0.0.1:8181/", HttpPost.toServer("http://api.ickd.cn/"));
	}

	@Test
	public void trackingHistoryKeepsOneRowPerParcelNewestFirstForTheUserAndNoOne() {
		// Updating a parcel that is not stored changes no rows and creates none.
		assertEquals(0, SendPackageDB.update("ems", "E1", "{old}", "1", context));
		SendPackageDB.insert("ems", "E1", "{old}", "1", 0, context);
		SendPackageDB.insert("ems", "E2", "{other user}", "2", 8, context);
		SendPackageDB.insert("ems", "E3", "{mine}", "3", 7, context);
		assertEquals(1, SendPackageDB.update("ems", "E1", "{new}", "4", context));
		// User 7 gets its own row and the one saved for user 0, but not user 8's. {mine} leads
		// although the update gave E1 the later time 4, so the order follows insertion, newest
		// first, and an update does not move a row.
		assertEquals(Arrays.asList("{mine}", "{new}"), SendPackageDB.select(7, context));
	}

	@Test
	public void addressBookDefaultsAndCountsByTypeAndAdoptsAddressesSavedBeforeLogin() {
		AddressDB.insert("甲", "1", "北京", "a", 1, 0, 0, context);
		AddressDB.insert("乙", "2", "上海", "b", 1, 1, 0, context);
		AddressDB.insert("丙", "3", "广州", "c", 2, 1, 5, context);
		// The lookup for user 5 returns 乙, saved with user 0, so rows saved before login count for
		// that user. The sixth value, 1, sets 乙 apart from 甲.
		assertEquals("乙", AddressDB.select(1, 1, 5, context).getName());
		assertEquals(1, AddressDB.selectListCount(2, 5, context));
		assertEquals(0, AddressDB.selectListCount(2, 6, context));
		// update(5) moves the two rows saved with user 0 to user 5 and returns that count. 丙
		// already belongs to 5 and is not counted.
		assertEquals(2, AddressDB.update(5, context));
		// User 6 still has no type-1 rows, so the adopted rows went to user 5 only.
		assertEquals(0, AddressDB.selectListCount(1, 6, context));
	}
}
