/*
 * Tests the start-up path from WelcomeActivity without ServerTestCase's server, so the version
 * check fails. startApp() builds the welcome screen, waits for it to finish and returns the intent
 * it started. Calling it twice in one test shows that the first run goes to IntroduceActivity with
 * tag 1 and the next one goes to RootActivity.
 */
package com.synonia.huodaole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.synonia.huodaole.android.IntroduceActivity;
import com.synonia.huodaole.android.RootActivity;
import com.synonia.huodaole.android.WelcomeActivity;
import com.synonia.huodaole.host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestCase {

	private Intent startApp() {
		final Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(Host.idleUntil(() -> welcome.isFinishing()));
		return shadowOf(welcome).getNextStartedActivity();
	}

	@Test
	public void failedVersionCheckGoesToIntroductionOnFirstRunThenToTabs() {
		Intent first = startApp();
		assertEquals("版本更新检查失败", ShadowToast.getTextOfLatestToast());
		assertEquals(IntroduceActivity.class.getName(), first.getComponent().getClassName());
		assertEquals(1, first.getIntExtra("tag", -1));

		Intent second = startApp();
		assertEquals(RootActivity.class.getName(), second.getComponent().getClassName());
	}
}
