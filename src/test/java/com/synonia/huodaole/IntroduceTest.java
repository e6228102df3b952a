/*
 * Checks the last of the five introduction pages. Opened with tag 1, its button starts
 * RootActivity. Opened with tag -1, it only finishes.
 */
package com.synonia.huodaole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.synonia.huodaole.android.IntroduceActivity;
import com.synonia.huodaole.android.R;
import com.synonia.huodaole.android.RootActivity;
import com.synonia.huodaole.host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IntroduceTest extends AppTestCase {

	/**
	 * Opens the introduction with the given tag and jumps without animation to page index 4. The
	 * wait lets the pager bind that page before its next button is searched for. Pressing the
	 * button must finish the screen either way.
	 */
	private Activity lastPage(int tag) {
		Intent intent = new Intent().putExtra("tag", tag);
		intent.setClassName("com.synonia.huodaole.android", IntroduceActivity.class.getName());
		Activity intro = Robolectric.buildActivity(IntroduceActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) view(intro, R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		pager.setCurrentItem(4, false);
		Host.idleUntil(() -> true);
		pager.findViewById(R.id.button_next).performClick();
		assertTrue(intro.isFinishing());
		return intro;
	}

	@Test
	public void lastPageOpensTabsOnFirstRunAndOnlyClosesFromMore() {
		// With tag 1, the next activity started is RootActivity.
		Intent next = shadowOf(lastPage(1)).getNextStartedActivity();
		assertEquals(RootActivity.class.getName(), next.getComponent().getClassName());
		// With tag -1, which the test name ties to opening from More, no activity is started.
		assertNull(shadowOf(lastPage(-1)).getNextStartedActivity());
	}
}
