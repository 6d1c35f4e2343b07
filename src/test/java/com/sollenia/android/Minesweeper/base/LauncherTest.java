/*
 * Checks ErrorReportActivity as the entry point. With no crash recorded it forwards straight to
 * the menu. After the handler the menu installs has recorded a crash, it offers to mail the report
 * and goes on to the menu once the send returns.
 */
package com.sollenia.android.Minesweeper.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sollenia.android.Minesweeper.ErrorReportActivity;
import com.sollenia.android.Minesweeper.TestSupport;
import com.sollenia.android.Minesweeper.classic.base.MenuActivityClassic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Before
	public void setUp() {
		TestSupport.serverUp();
	}

	@Test
	public void launcherWithoutReportOpensMenu() {
		Activity launcher = Robolectric.buildActivity(ErrorReportActivity.class).setup().get();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(MenuActivityClassic.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void crashIsReportedAndMailedOnNextStart() {
		// a handler left by an earlier test holds that test's context
		Thread.setDefaultUncaughtExceptionHandler(null);
		// Building the menu installs the default handler that is called below.
		Activity menu = Robolectric.buildActivity(MenuActivityClassic.class).setup().get();
		while (shadowOf(menu).getNextStartedActivity() != null) {
			// the menu's own starts (its full-screen ad)
		}
		// Calling the handler directly records the crash as an uncaught exception would.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("boom"));

		Activity launcher = Robolectric.buildActivity(ErrorReportActivity.class).setup().get();
		// A pending report keeps the launcher open.
		assertFalse(launcher.isFinishing());
		launcher.findViewById(Id.sendReportButton).performClick();
		IntentForResult send = shadowOf(launcher).getNextStartedActivityForResult();
		// The mail goes through a chooser started for result with request code 1, and its wrapped
		// intent carries the exception text.
		assertEquals(1, send.requestCode);
		Intent mail = send.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: boom"));

		// A result for that request moves on to the menu.
		shadowOf(launcher).receiveResult(send.intent, Activity.RESULT_OK, null);
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(MenuActivityClassic.class.getName(), next.getComponent().getClassName());
	}
}
