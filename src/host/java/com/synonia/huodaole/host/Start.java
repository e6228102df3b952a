/*
 * Runs the app's launch path once as a JUnit test and prints where it ends. It points the app at a
 * server, builds WelcomeActivity, and waits until that screen finishes or starts another. It then
 * prints any toast, follows each started activity in turn, and lists the texts on the last screen.
 * Host.prepare must come before any activity is built.
 */
package com.synonia.huodaole.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.synonia.huodaole.android.WelcomeActivity;
import com.synonia.huodaole.server.StandInServer;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as its launcher does: WelcomeActivity under Robolectric, then each screen it
 * opens, and prints the screen it reaches with the texts on it. The server is the system property
 * huodaole.server; without it the start runs the stand-in server from stubs/server on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Host.prepare();
		if (System.getProperty("huodaole.server") == null) {
			StandInServer server = new StandInServer(Paths.get("stubs/server/data.txt"), 0);
			System.setProperty("huodaole.server", server.url());
		}
		final Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Waits for either end of the welcome step: the activity finishing, or a start intent
		// queued. peek leaves the intent in place for follow to take.
		Host.idleUntil(() -> welcome.isFinishing() || shadowOf(welcome).peekNextStartedActivity() != null);
		// Only the latest toast is printed, so an earlier one in the same run is not shown.
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		Activity screen = welcome;
		Activity next;
		// Each pass follows the activity that the current screen started; the loop stops at the
		// first screen that started none.
		while ((next = Host.follow(screen)) != null) {
			screen = next;
			// () -> true makes idleUntil run the looper once and return, so messages posted during
			// the new screen's setup are handled without waiting on worker threads.
			Host.idleUntil(() -> true);
		}
		System.out.println("screen: " + screen.getClass().getSimpleName());
		for (String text : Host.texts(screen)) {
			System.out.println("  " + text);
		}
	}
}
