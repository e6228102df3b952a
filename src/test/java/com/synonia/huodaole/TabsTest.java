/*
 * Drives RootActivity's four tabs by clicking the children of R.id.tabPage. icon() reads which
 * drawable resource a tab's image was made from, page() reads the current activity in the
 * LocalActivityManager, and shown() reads the first child of R.id.pageContainer. The single test
 * walks a fixed order in which each step relies on the last: switch tabs, return to a cached page,
 * flag it for reload, set a courier user, then press back.
 */
package com.synonia.huodaole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synonia.huodaole.android.ExpressMessageListActivity;
import com.synonia.huodaole.android.MoreActivity;
import com.synonia.huodaole.android.MyApplication;
import com.synonia.huodaole.android.R;
import com.synonia.huodaole.android.RootActivity;
import com.synonia.huodaole.android.SearchBarcodeActivity;
import com.synonia.huodaole.entity.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class TabsTest extends AppTestCase {

	private static int icon(RootActivity root, int tab) {
		LinearLayout tabs = (LinearLayout) view(root, R.id.tabPage);
		return shadowOf(((ImageView) tabs.getChildAt(tab)).getDrawable()).getCreatedFromResId();
	}

	private static Activity page(RootActivity root) {
		return root.getLocalActivityManager().getCurrentActivity();
	}

	private static android.view.View shown(RootActivity root) {
		return ((LinearLayout) view(root, R.id.pageContainer)).getChildAt(0);
	}

	@Test
	public void tabsSwitchPagesAndIconsReloadFlaggedPagesAndAskBeforeQuitting() {
		RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
		LinearLayout tabs = (LinearLayout) view(root, R.id.tabPage);
		assertEquals(4, tabs.getChildCount());
		assertTrue(page(root) instanceof SearchBarcodeActivity);
		Activity track = page(root);
		assertEquals(R.drawable.ic_searchexpress, icon(root, 0));

		tabs.getChildAt(3).performClick();
		assertTrue(page(root) instanceof MoreActivity);
		assertEquals(R.drawable.ic_more, icon(root, 3));
		// The selected tab shows its full icon, while the other tabs switch to the _normal
		// variant.
		assertEquals(R.drawable.ic_searchexpress_normal, icon(root, 0));

		tabs.getChildAt(0).performClick();
		// Returning to tab 0 reuses the same page window, so a page that is not flagged is not
		// rebuilt.
		assertSame(track.getWindow().getDecorView(), shown(root));
		MyApplication app = (MyApplication) root.getApplication();
		// Flag 0 in the update array marks the tracking tab. The next visit then replaces its page
		// and destroys the old activity.
		app.getUpdateArray().set(0, true);
		tabs.getChildAt(3).performClick();
		tabs.getChildAt(0).performClick();
		assertNotSame(track.getWindow().getDecorView(), shown(root));
		assertTrue(track.isDestroyed());
		assertTrue(page(root) instanceof SearchBarcodeActivity);

		User courier = new User();
		courier.setPhone("13900000002");
		courier.setUserType(2);
		// With a user of type 2 set, tab 1 opens ExpressMessageListActivity.
		app.setUser(courier);
		tabs.getChildAt(1).performClick();
		assertTrue(page(root) instanceof ExpressMessageListActivity);

		// Back opens a quit dialog instead of finishing the root activity.
		root.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("退出程序", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(!root.isFinishing());
	}
}
