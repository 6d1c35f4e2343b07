/*
 * Drives the menu activity under Robolectric against StubServer. It covers the startup config
 * request and its retries, the startup message and rate-it dialogs, the about and options menus,
 * the holiday look, session tracking through ActivityLifecycle, and the launch counters and legacy
 * settings the menu migrates. menu waits until the config fetch settles before a test reads
 * dialogs. field and openOptions reach private state by reflection, so they break if those names
 * change.
 */
package com.sollenia.android.Minesweeper.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollenia.android.Minesweeper.TestSupport;
import com.sollenia.android.Minesweeper.classic.base.MenuActivityClassic;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Before
	public void setUp() {
		TestSupport.serverUp();
	}

	private static ActivityController<MenuActivityClassic> start() {
		return Robolectric.buildActivity(MenuActivityClassic.class).setup();
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	private static Object field(Object owner, Class<?> type, String name) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The fetcher lives inside the activity's AppConfigUpdater, two private fields deep.
	 */
	private static PageLoader fetcher(MenuActivity menu) {
		Object updater = field(menu, MenuActivity.class, "configUpdater");
		return (PageLoader) field(updater, AppConfigUpdater.class, "configFetcher");
	}

	/** Starts the menu and waits for its config reply. */
	private static MenuActivity menu() {
		MenuActivity menu = start().get();
		PageLoader loader = fetcher(menu);
		TestSupport.waitFor(() -> !loader.isLoading());
		return menu;
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static Intent chooserTarget(MenuActivity menu) {
		ShadowLooper.idleMainLooper();
		Intent started;
		do {
			started = shadowOf(menu).getNextStartedActivity();
		} while (!Intent.ACTION_CHOOSER.equals(started.getAction()));
		return started.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void configIsRequestedStoredAndPruned() {
		prefs("app_config").edit().putString("OLD", "x").commit();
		// StubServer logs each request to System.out. The log is captured to check the request
		// URL, and System.out is restored even if the start fails.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			menu();
		} finally {
			System.setOut(out);
		}
		SharedPreferences s = prefs("s");
		// The query carries the device id, the install id and date kept in s, a launch count of 1
		// and the version 22.
		String url = "config.example/api/startup?app_id=1&device_id="
				+ AppUtils.encodeParam(Settings.Secure.getString(
						RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID))
				+ "&install_id=" + s.getLong("iid", 0) + "&install_date=" + s.getLong("idt", 0)
				+ "&launches_cnt=1&app_version=22&language=" + Locale.getDefault() + "&dist_channel=direct";
		assertTrue(log.toString(), log.toString().contains("GET " + url + " -> 200"));
		assertEquals("3", prefs("app_config").getString("RATEIT_OFFER_LAUNCHES_COUNT", null));
		// Keys absent from the reply are pruned from app_config.
		assertFalse(prefs("app_config").contains("OLD"));
	}

	@Test
	public void failedFetchIsRetriedWithDoublingDelays() {
		// With the server stopped, the first fetch fails and schedules retries.
		StubServer.stop();
		MenuActivity menu = menu();
		Object updater = field(menu, MenuActivity.class, "configUpdater");
		// each failure but the fifth retry's counts one; that last retry meets the stand-in again
		for (int seconds : new int[] {10, 20, 40, 80, 160}) {
			// Each delay doubles from 10 s to 160 s and is counted from the previous failure, so
			// one second short of it nothing has run yet.
			int failures = (int) field(updater, AppConfigUpdater.class, "retryCount");
			ShadowLooper.idleMainLooper(seconds - 1, TimeUnit.SECONDS);
			assertFalse(fetcher(menu).isLoading());
			assertEquals(failures, field(updater, AppConfigUpdater.class, "retryCount"));
			// Restarting the server before the 160 s retry lets that retry succeed and store PLS
			// instead of counting a failure.
			if (seconds == 160) {
				StubServer.start();
			}
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			// The wait ends on whichever of the two outcomes occurs.
			TestSupport.waitFor(() -> (int) field(updater, AppConfigUpdater.class, "retryCount") > failures
					|| prefs("app_config").contains("PLS"));
		}
	}

	@Test
	public void startupMessageArrivingWhileOpenShowsWithLink() {
		MenuActivity menu = menu();
		AlertDialog dialog = dialog();
		// The message shown is the STARTUP_MESSAGE that resetConfig restores.
		assertEquals("What's new", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Verified scores are here! Games"));
		assertEquals("Read more", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button opens its link through a chooser, and since the message is not
		// blocking the menu stays open.
		assertEquals("http://example.com/news", chooserTarget(menu).getDataString());
		assertFalse(menu.isFinishing());
	}

	@Test
	public void requiredMessageOffersQuitAndBackCloses() {
		// blocking makes the message required.
		StubServer.setConfig("STARTUP_MESSAGE", "{\"text\":\"Update\",\"blocking\":true}");
		MenuActivity menu = menu();
		AlertDialog dialog = dialog();
		assertEquals("Quit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// Back on a required message finishes the menu.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(menu.isFinishing());
		// shown again on the next start, at once
		assertEquals(8, start().get().pendingDialogs.get(0));
	}

	@Test
	public void optionalMessageWaitsItsInterval() {
		menu();
		// The second start falls inside the interval of the message just shown, so nothing is
		// queued.
		assertTrue(menu().pendingDialogs.isEmpty());
		// Moving the last-shown time lsm back by one day, the default interval, queues the message
		// again on the next start.
		prefs("s").edit().putLong("lsm", System.currentTimeMillis() - 86400 * 1000L).commit();
		assertEquals(8, start().get().pendingDialogs.get(0));
	}

	@Test
	public void rateItOfferShowsOnceAfterLaunches() {
		StubServer.removeConfig("STARTUP_MESSAGE");
		// lc 2 makes this start the third launch, which reaches the RATEIT_OFFER_LAUNCHES_COUNT of
		// 3 from the config. The startup message is removed so that this offer is the latest
		// dialog.
		prefs("s").edit().putInt("lc", 2).commit();
		MenuActivity menu = menu();
		AlertDialog dialog = dialog();
		assertEquals("Go to market", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("market://details?id=com.sollenia.android.Minesweeper", chooserTarget(menu).getDataString());
		// The offer is not shown again on the next start.
		assertTrue(menu().pendingDialogs.isEmpty());
	}

	@Test
	public void aboutShowsVersionAndMailsFeedback() {
		MenuActivity menu = start().get();
		shadowOf(menu).clickMenuItem(Id.about);
		AlertDialog dialog = dialog();
		assertEquals("Version 2.2", ((TextView) dialog.findViewById(Id.versionTextView)).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent mail = chooserTarget(menu);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The subject ends with the distribution channel, the same one sent in the config query.
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("(direct)"));
	}

	/** Opens the options panel with the settings button and returns its menu. */
	private static Menu openOptions(MenuActivity menu) throws Exception {
		menu.findViewById(Id.settingsButton).performClick();
		// The options panel is private window state, so it is read by reflection to confirm the
		// settings button opened it and to reach its menu.
		Method panelState = menu.getWindow().getClass().getDeclaredMethod("getPanelState", int.class, boolean.class);
		panelState.setAccessible(true);
		Object panel = panelState.invoke(menu.getWindow(), Window.FEATURE_OPTIONS_PANEL, false);
		assertTrue((Boolean) field(panel, panel.getClass(), "isOpen"));
		return (Menu) field(panel, panel.getClass(), "menu");
	}

	@Test
	public void settingsButtonOpensOptionsMenuWhoseItemsWork() throws Exception {
		MenuActivity menu = start().get();
		Menu options = openOptions(menu);
		assertEquals("Disable vibration", options.findItem(Id.toggleVibration).getTitle().toString());
		options.performIdentifierAction(Id.toggleVibration, 0);
		// The toggle writes vbr as false, but the title changes only after onPrepareOptionsMenu
		// rebuilds it.
		assertFalse(prefs("s").getBoolean("vbr", true));
		menu.onPrepareOptionsMenu(options);
		assertEquals("Enable vibration", options.findItem(Id.toggleVibration).getTitle().toString());
		options.performIdentifierAction(Id.adjustZoom, 0);
		// Adjust zoom and countdown only show dialogs, so their text is what gets checked.
		assertTrue(gagText().startsWith("Adjusting the zoom"));
		options.performIdentifierAction(Id.toggleCountdown, 0);
		assertTrue(gagText().startsWith("The countdown timer"));
	}

	private static String gagText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(Id.textView)).getText().toString();
	}

	@Test
	public void holidayDecorationFollowsDate() {
		MenuActivity menu = start().get();
		Calendar now = Calendar.getInstance();
		int day = now.get(Calendar.DAY_OF_MONTH);
		// The decoration is on from 15 December to 5 January inclusive, and the test checks
		// whichever case today's date falls in.
		boolean holiday = now.get(Calendar.MONTH) == Calendar.DECEMBER ? day >= 15
				: now.get(Calendar.MONTH) == Calendar.JANUARY && day <= 5;
		ViewGroup root = menu.findViewById(Id.rootLayout);
		boolean bubbles = false;
		for (int i = 0; i < root.getChildCount(); i++) {
			bubbles |= root.getChildAt(i) instanceof BubbleView;
		}
		assertEquals(holiday, bubbles);
		ImageView logo = menu.findViewById(Id.logoImageView);
		assertEquals(holiday, shadowOf(logo.getDrawable()).getCreatedFromResId() == DrawableIds.new_year_icon);
	}

	@Test
	public void sessionStartsOncePerReturnToForeground() throws Exception {
		ActivityLifecycle life = ActivityLifecycle.getInstance();
		Field count = ActivityLifecycle.class.getDeclaredField("startedCount");
		count.setAccessible(true);
		// ActivityLifecycle is one instance shared across tests, so its count of started
		// activities is reset first.
		count.setInt(life, 0);
		ActivityController<MenuActivityClassic> first = start();
		assertTrue(life.shouldTrackSession());
		ActivityController<MenuActivityClassic> second = start();
		// A second start while the first activity is still started is not a new session.
		assertFalse(life.shouldTrackSession());
		first.pause().stop();
		second.pause().stop();
		// Once every activity is stopped, a restart counts as a return to the foreground.
		second.restart();
		assertTrue(life.shouldTrackSession());

		Bundle saved = new Bundle();
		second.saveInstanceState(saved);
		// Recreating with state saved in this process does not ask to finish.
		Robolectric.buildActivity(MenuActivityClassic.class).setup(saved);
		assertFalse(life.shouldFinish());
		String key = "ActivityLifecycle.processToken";
		// A different process token in the saved state makes the lifecycle ask to finish, until
		// resetSession is called.
		saved.putLong(key, saved.getLong(key) + 1);
		Robolectric.buildActivity(MenuActivityClassic.class).setup(saved);
		assertTrue(life.shouldFinish());
		life.resetSession();
		assertFalse(life.shouldFinish());
	}

	@Test
	public void launchesAreCountedAndInstallIdKept() {
		start();
		SharedPreferences s = prefs("s");
		assertEquals(1, s.getInt("lc", 0));
		long iid = s.getLong("iid", 0);
		long idt = s.getLong("idt", 0);
		assertTrue(idt > 0);
		// vc set to an older version is rewritten to 22 on the next start, while the launch count
		// grows and the install id and date stay the same.
		s.edit().putInt("vc", 21).commit();
		start();
		assertEquals(2, s.getInt("lc", 0));
		assertEquals(iid, s.getLong("iid", 0));
		assertEquals(idt, s.getLong("idt", 0));
		assertEquals(22, s.getInt("vc", 0));
	}

	@Test
	public void legacySettingsAreConvertedOnceAndCleared() {
		prefs("SETTINGS_BEST_RESULTS").edit().putInt("NUMBER_OF_LAUNCHES", 7).putInt("BG_TIME", 95)
				.putString("LAST_NAME", "Ann").commit();
		prefs("MINESWEEPER_SETTINGS_GAME").edit().putInt("WIDTH", 9).commit();
		start();
		assertTrue(prefs("SETTINGS_BEST_RESULTS").getAll().isEmpty());
		assertTrue(prefs("MINESWEEPER_SETTINGS_GAME").getAll().isEmpty());
		// The legacy best time 95 becomes 95000 in br, and the old name and launch count move into
		// s.
		assertEquals(95000, prefs("br").getInt("bt", 0));
		assertEquals("Ann", prefs("s").getString("br_un", null));
		assertEquals(7, prefs("s").getInt("lc", 0));
		// Legacy keys written after the conversion are ignored, so the conversion runs only once.
		prefs("SETTINGS_BEST_RESULTS").edit().putInt("BG_TIME", 50).commit();
		start();
		assertEquals(95000, prefs("br").getInt("bt", 0));
	}
}
