/*
 * Checks that the app installs CrashHandler at start-up. It then re-initialises the handler over a
 * recording handler and checks that a crash is both written under files/crash and passed on to
 * that recording handler.
 */
package com.synonia.huodaole;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.synonia.huodaole.util.CrashHandler;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CrashRecordTest extends AppTestCase {

	@Test
	public void uncaughtExceptionIsRecordedAndHandedOn() throws Exception {
		Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
		// The application Robolectric created must already have installed the singleton as the
		// default handler.
		assertSame(CrashHandler.getInstance(), installed);

		final List<Throwable> handedOn = new ArrayList<Throwable>();
		// Replaces the default with a recorder, so init sees a different handler and keeps it as
		// the one to hand on to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		Context app = RuntimeEnvironment.getApplication();
		CrashHandler.getInstance().init(app);
		RuntimeException crash = new IllegalStateException("boom in test");
		// Calls the installed handler directly rather than throwing on a thread, so everything
		// stays in the test thread.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

		assertSame(crash, handedOn.get(0));
		File[] records = new File(app.getFilesDir(), "crash").listFiles();
		assertTrue(records.length > 0);
		// The first record file must contain the exception message, which reaches it through the
		// stack trace.
		assertTrue(new String(Files.readAllBytes(records[0].toPath()), "UTF-8").contains("boom in test"));
	}
}
