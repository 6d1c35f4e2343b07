/*
 * Runs the classic menu activity under Robolectric against the stub server and checks what the
 * remote config switches on: the cross-ref page and its badge, the sale badge, the promo code
 * dialog, banner and full-screen ad order, and config that arrives while the menu is open. Before
 * each test the static licence cache is cleared, so no licence result carries over from an earlier
 * test. openMenu starts the activity and then waits until PLS reads "true" in the app_config
 * preferences, which the tests take as the sign that the fetched config is stored. Tests steer the
 * app through the stub server's config and by writing the app_config and s preferences directly.
 */
package com.sollenia.android.Minesweeper.classic.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.f;
import com.inmobi.b.a_2;
import com.sollenia.android.Minesweeper.TestSupport;
import com.sollenia.android.Minesweeper.base.Id;
import com.sollenia.android.Minesweeper.base.StringIds;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityClassicTest {

	private ActivityController<MenuActivityClassic> controller;
	private MenuActivityClassic menu;

	@Before
	public void setUp() throws Exception {
		TestSupport.serverUp();
		unlicense();
	}

	static void unlicense() throws Exception {
		// cachedLicensed is static, so it outlives any one activity. Setting it to null through
		// reflection keeps one test's licence result out of the next. If the field is renamed,
		// getDeclaredField throws and setUp fails.
		Field cached = LicenseChecker.class.getDeclaredField("cachedLicensed");
		cached.setAccessible(true);
		cached.set(null, null);
	}

	/** Opens the menu and waits until the remote config has been applied. */
	private void openMenu() {
		// setup() takes the activity through create, start, resume and visible, so its views are
		// attached and laid out before a test reads them.
		controller = Robolectric.buildActivity(MenuActivityClassic.class).setup();
		menu = controller.get();
		TestSupport.waitFor(() -> "true".equals(prefs("app_config").getString("PLS", null)));
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	/** Views of the type under root, with the given text unless text is null. */
	static <T extends View> List<T> find(View root, Class<T> type, String text) {
		List<T> found = new ArrayList<>();
		// The TextView cast runs only when text is not null, so a text may be given only for
		// TextView types; for other types pass null. The root is checked before its children, so
		// matches come in depth-first pre-order: for a group holding a label then an icon,
		// find(group, View.class, null) gives group, label, icon.
		if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
			found.add(type.cast(root));
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			found.addAll(find(((ViewGroup) root).getChildAt(i), type, text));
		}
		return found;
	}

	/** Whether the image loader has set a picture fetched from the network. */
	static boolean fetched(ImageView image) {
		// A placeholder decoded from the app's assets has an AssetInputStream as its source, so it
		// gives false. A drawable that is not a BitmapDrawable, such as an animation or none at
		// all, also gives false. Only a bitmap decoded from another stream, such as the image
		// loader's network stream, gives true.
		return image.getDrawable() instanceof BitmapDrawable && !(shadowOf(((BitmapDrawable) image
				.getDrawable()).getBitmap()).getCreatedFromStream() instanceof AssetManager.AssetInputStream);
	}

	private List<TextView> promoLinks() {
		return find(menu.findViewById(Id.relativeLayout), TextView.class, menu.getString(StringIds.promo_code_link));
	}

	private View banner() {
		return ((ViewGroup) menu.findViewById(Id.adViewContainer)).getChildAt(0);
	}

	@Test
	public void crossRefPageAboveMenuWithNewBadgeUntilSeen() {
		openMenu();
		VerticalPager pager = menu.findViewById(Id.verticalPager);
		assertTrue(pager.getHeight() > 0);
		// The pager is scrolled down by one full page: the menu is on the second page and the
		// cross-ref page sits above it at scroll 0. The height check above keeps this from passing
		// with both values at zero.
		assertEquals(pager.getHeight(), pager.getScrollY());
		ViewGroup items = (ViewGroup) menu.crossRefsModule.getChildAt(0);
		assertEquals(3, items.getChildCount());
		assertEquals(1, find(items, TextView.class, "Solitaire").size());
		ImageView image = find(items, ImageView.class, null).get(1);
		TestSupport.waitFor(() -> fetched(image));
		assertEquals(View.VISIBLE, menu.newBadge.getVisibility());

		pager.setCurrentPage(0);
		assertEquals(0, pager.getScrollY());
		assertEquals(View.GONE, menu.newBadge.getVisibility());
		// Seeing the page is expected to store 2 under crlvv. The rebuilt menu below must read
		// that value and keep the badge hidden.
		assertEquals(2, prefs("s").getInt("crlvv", 0));
		controller.pause().stop().destroy();
		openMenu();
		assertEquals(View.GONE, menu.newBadge.getVisibility());
	}

	@Test
	public void profBadgeShowsSaleAndOpensDialogWithReferrer() {
		openMenu();
		ImageView sale = menu.profVersionLink.findViewById(Id.saleImageView);
		assertEquals(View.VISIBLE, sale.getVisibility());
		assertTrue(((AnimationDrawable) sale.getDrawable()).isRunning());

		menu.profVersionLink.performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProfDescDialog);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.settle(0);
		Intent chooser;
		// getNextStartedActivity removes and returns the oldest recorded start, so the loop skips
		// earlier starts until it reaches the chooser. If no chooser was started it returns null,
		// and the test ends with a NullPointerException rather than an assertion message.
		do {
			chooser = shadowOf(menu).getNextStartedActivity();
		} while (!Intent.ACTION_CHOOSER.equals(chooser.getAction()));
		Intent market = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The data string is passed as the message, so a mismatch shows the whole URL. The
		// referrer's inner separators are percent-encoded, so the expected text is encoded too.
		assertTrue(market.getDataString(), market.getDataString().endsWith(
				"&referrer=utm_source%3Dcom_sollenia_android_Minesweeper%26utm_medium%3Dlink"
				+ "%26utm_content%3Dprof_desc_menu_sale%26utm_campaign%3Dnone"));
	}

	@Test
	public void promoCodeLinkOpensDialogAndRefusalsKeepAppUnlicensed() {
		openMenu();
		TextView link = promoLinks().get(0);
		assertEquals(-855638017, link.getCurrentTextColor());
		assertEquals(Typeface.BOLD, link.getTypeface().getStyle());
		link.performClick();
		PromoCodeDialog dialog = (PromoCodeDialog) ShadowDialog.getLatestDialog();
		View submit = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		// With the field empty, the refusal (format argument 1) is read right after the click,
		// with no wait for a server reply.
		submit.performClick();
		assertEquals(menu.getString(StringIds.promo_code_declined, 1), ShadowToast.getTextOfLatestToast());

		find(dialog.getWindow().getDecorView(), EditText.class, null).get(0).setText("FREE-2024");
		submit.performClick();
		String refused = menu.getString(StringIds.promo_code_declined, 2);
		// A typed code goes to the licence server, which the stub always refuses. The toast
		// therefore comes later and is polled for, this time with argument 2.
		TestSupport.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(LicenseChecker.isLicensed(menu));
	}

	@Test
	public void bannersFollowConfigInMenuAndScoresAndMoveOnWhenOneFails() throws Exception {
		// nope matches no module and is expected to be skipped, so the InMobi banner, listed next,
		// is shown ahead of admob.
		StubServer.setConfig("BNADCFG", "{\"l\":\"t\",\"m\":[{\"n\":\"nope\"},{\"n\":\"inmobi\"},{\"n\":\"admob\"}]}");
		openMenu();
		assertTrue(banner() instanceof a_2);

		// The new order is written straight into the stored config. commit writes synchronously,
		// so the scores screen created next reads admob first without a server fetch.
		prefs("app_config").edit().putString("BNADCFG", "{\"l\":\"t\",\"m\":[{\"n\":\"admob\"},{\"n\":\"inmobi\"}]}").commit();
		ActivityController<ScoresActivityClassic> c = TestSupport.scoresScreen(null).create();
		ScoresActivityClassic scores = c.get();
		ViewGroup ads = scores.findViewById(Id.adViewContainer);
		// f keeps its listener private, so it is read through reflection. The cast below names the
		// ad SDK's a_2 in full because the simple name a_2 is taken by the imported InMobi class.
		Field listener = f.class.getDeclaredField("listener");
		listener.setAccessible(true);
		// The ad SDK reports that the admob load failed.
		((com.google.android.gms.ads.a_2) listener.get(ads.getChildAt(0))).a(3);
		// There is one child: the failed admob view is replaced by the next module in the order,
		// not joined by it.
		assertEquals(1, ads.getChildCount());
		assertTrue(ads.getChildAt(0) instanceof a_2);
	}

	@Test
	public void fullScreenCrossRefKeepsIntervalWaitsForDialogsAndHonoursDontShowAgain() {
		StubServer.removeConfig("STARTUP_MESSAGE");
		prefs("s").edit().putInt("lc", 5).commit();
		openMenu();
		// The rate-it offer shows: the ad waits for the next start.
		assertNull(shadowOf(menu).getNextStartedActivity());
		controller.pause().stop().start().resume();
		Intent ad = shadowOf(menu).getNextStartedActivity();
		assertEquals(CrossRefActivity.class.getName(), ad.getComponent().getClassName());
		controller.pause().resume();
		assertNull(shadowOf(menu).getNextStartedActivity());

		// lfsast 1 puts the last full-screen ad at the start of the epoch, past any interval, so
		// only the open dialogs below can hold the ad back.
		prefs("s").edit().putLong("lfsast", 1).commit();
		// No ad may start on a resume while a dialog is open: first the new-game dialog, then the
		// promo code dialog. Only the resume after the last dismissal starts the ad.
		menu.findViewById(Id.newGame).performClick();
		controller.pause().resume();
		ShadowDialog.getLatestDialog().dismiss();
		promoLinks().get(0).performClick();
		controller.pause().resume();
		assertNull(shadowOf(menu).getNextStartedActivity());
		ShadowDialog.getLatestDialog().dismiss();
		controller.pause().resume();
		assertNotNull(shadowOf(menu).getNextStartedActivity());

		CrossRefActivity link = Robolectric.buildActivity(CrossRefActivity.class, ad).setup().get();
		link.findViewById(Id.titleTextView).performClick();
		Intent view = shadowOf(link).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://example.com/apps/sudoku", view.getDataString());
		ActivityController<CrossRefActivity> close = Robolectric.buildActivity(CrossRefActivity.class, ad).setup();
		assertEquals("Try Sudoku Classic", ((TextView) close.get().findViewById(Id.titleTextView)).getText().toString());
		TestSupport.waitFor(() -> fetched(close.get().findViewById(Id.iconImageView)));
		((CheckBox) close.get().findViewById(Id.dontShowCheckBox)).setChecked(true);
		close.get().findViewById(Id.closeButton).performClick();
		close.pause().stop();
		assertEquals(1, prefs("s").getInt("fscrdsv", 0));

		// After the period version 1 is nothing to show: the next module (admob) shows instead.
		ShadowLog.clear();
		prefs("s").edit().putLong("lfsast", 1).commit();
		controller.pause().resume();
		// This runs the load answer that the interstitial stub posts to the main looper; the
		// logged show can only follow it.
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").stream().anyMatch(l -> l.msg.startsWith("interstitial show")));
		// Version 2 shows, and again after the period when closed without the tick.
		prefs("app_config").edit().putString("FSCRC", "{\"version\":2,\"label\":\"a\",\"title\":\"b\",\"image_url\":\"c\",\"link_url\":\"d\"}").commit();
		// The second round shows that closing without the tick leaves version 2 to show again once
		// lfsast is set back.
		for (int round = 0; round < 2; round++) {
			prefs("s").edit().putLong("lfsast", 1).commit();
			controller.pause().resume();
			ShadowLooper.idleMainLooper();
			ad = shadowOf(menu).getNextStartedActivity();
			assertEquals(2, ad.getIntExtra("version", 0));
			Robolectric.buildActivity(CrossRefActivity.class, ad).setup().get().findViewById(Id.closeButton).performClick();
		}
	}

	@Test
	public void configChangesApplyWhileMenuIsOpen() {
		// These stored values stand in for a past fetch, so the menu has a config while the server
		// is down: no sale, promo link text size 20, only the InMobi banner, and no full-screen
		// modules or cross-ref items.
		prefs("app_config").edit().putString("PLS", "false").putString("PCLC", "{\"s\":20}")
				.putString("BNADCFG", "{\"l\":\"o\",\"m\":[{\"n\":\"inmobi\"}]}")
				.putString("FSADCFG", "{\"l\":\"o\",\"m\":[]}")
				.putString("CRMC", "{\"version\":1,\"items\":[]}").commit();
		prefs("s").edit().putInt("crlvv", 1).commit();
		// With the server stopped the menu can only apply the stored values. openMenu waits for
		// PLS "true", so the activity is built here directly instead.
		StubServer.stop();
		controller = Robolectric.buildActivity(MenuActivityClassic.class).setup();
		menu = controller.get();
		assertFalse(menu.profVersionLink.isSaleActive());
		assertEquals(20f, promoLinks().get(0).getTextSize(), 0.1f);
		assertTrue(banner() instanceof a_2);
		assertEquals(View.GONE, menu.newBadge.getVisibility());

		// The network is back; the config is fetched again on the updater's retry.
		StubServer.start();
		// Each poll moves the paused main looper clock ten seconds on, so the updater's delayed
		// retry can run without real waiting.
		TestSupport.waitFor(() -> {
			ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
			return "true".equals(prefs("app_config").getString("PLS", null));
		});
		assertTrue(menu.profVersionLink.isSaleActive());
		// Exactly one link must remain: applying the config again restyles the existing link
		// rather than adding a second one.
		assertEquals(1, promoLinks().size());
		assertEquals(12f, promoLinks().get(0).getTextSize(), 0.1f);
		assertTrue(banner() instanceof f);
		assertEquals(3, ((ViewGroup) menu.crossRefsModule.getChildAt(0)).getChildCount());
		assertEquals(View.VISIBLE, menu.newBadge.getVisibility());
		assertNotNull(shadowOf(menu).getNextStartedActivity());
	}
}
