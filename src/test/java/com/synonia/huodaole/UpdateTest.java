/*
 * Tests the version check against the server from ServerTestCase. useNewestVersion(2) makes the
 * server report a newer version, so WelcomeActivity asks before upgrading. Accepting downloads the
 * apk and starts the installer with it, while a chunked answer without a length is reported as a
 * failure. With the default data the versions match, start-up goes on, and MoreActivity's update
 * row says the app is already the newest.
 */
package com.synonia.huodaole;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.synonia.huodaole.android.IntroduceActivity;
import com.synonia.huodaole.android.MoreActivity;
import com.synonia.huodaole.android.R;
import com.synonia.huodaole.android.WelcomeActivity;
import com.synonia.huodaole.host.Host;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends ServerTestCase {

	@Test
	public void newerVersionAtStartIsDownloadedAndHandedToTheInstaller() throws Exception {
		useNewestVersion(2);
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定要升级吗？", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertTrue(Host.idleUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null));
		Intent install = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer intent's file must hold exactly the bytes served, so the download is
		// checked end to end.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/huodaole.apk")),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void downloadWithoutALengthIsReportedAsFailed() throws Exception {
		useNewestVersion(2);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		assertTrue(Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		// answerAll runs only after the dialog appeared. The version check therefore used the
		// normal server, and only the download gets the chunked answer.
		answerAll("apk", true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.idleUntil(() -> "很抱歉，数据获取异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void sameVersionGoesOnAtStartAndMoreSaysItIsTheNewest() {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(Host.idleUntil(welcome::isFinishing));
		// No dialog is shown at all when the versions match.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The test starts from a first run, so start-up goes to IntroduceActivity.
		assertEquals(IntroduceActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

		Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		view(more, R.id.layout_update).performClick();
		assertTrue(Host.idleUntil(() -> "当前已是最新版本，无需升级！".equals(ShadowToast.getTextOfLatestToast())));
	}
}
