/*
 * Covers the online score tables. Tabs in ScoresActivityClassic each start a ScoresTableActivity
 * for one level. That activity pages rows from StubServer through its PageLoader into a
 * ScoresAdapter shown in a ListView. Rows not yet fetched show a spinner until scrolling or the
 * navigation menu asks for their page, and tapping a row loads that player's history into a
 * dialog. setUp must run before any table opens: it starts the server, turns on touch mode and
 * reinitialises CountryFlags, whose static bitmaps are read by both the rows and the history
 * dialog. Most tests wait until the loader is idle, then idle the main looper so the list's layout
 * matches the data.
 */
package com.sollenia.android.Minesweeper.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TableRow;
import android.widget.TextView;

import com.sollenia.android.Minesweeper.TestSupport;
import com.sollenia.android.Minesweeper.classic.base.MenuActivityClassic;
import com.sollenia.android.Minesweeper.classic.base.ScoresActivityClassic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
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
public class ScoresTableActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.serverUp();
		// The user tapped his way here; without touch mode Robolectric drops the list's first selection.
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		// The tables' host (ScoresActivity) sets the flags up.
		CountryFlags.release();
		// Releasing before init gives each test freshly loaded flags rather than state left over
		// from an earlier test.
		CountryFlags.init(app);
	}

	private static ScoresTableActivity open(String level) {
		return Robolectric.buildActivity(ScoresTableActivity.class,
				new Intent().putExtra("INTENT_PARAM_LEVEL", level)).setup().get();
	}

	private static ScoresTableActivity table(String level) {
		ScoresTableActivity a = open(level);
		// A non-zero count is not enough on its own, because the loader may still be fetching
		// another page, so the wait also needs it idle.
		TestSupport.waitFor(() -> rows(a).getCount() > 0 && !a.scoresLoader.isLoading());
		return a;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(Id.listView);
	}

	private static ScoresAdapter rows(Activity a) {
		return (ScoresAdapter) list(a).getAdapter();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static boolean italic(View row) {
		Typeface face = ((TextView) row.findViewById(Id.messageTextView)).getTypeface();
		// getTypeface can return null when no face was set, and that counts as not italic.
		return face != null && (face.getStyle() & Typeface.ITALIC) != 0;
	}

	private static Dialog shownDialog() {
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void menuHighscoresOpensTables() {
		Activity menu = Robolectric.buildActivity(MenuActivityClassic.class).setup().get();
		menu.findViewById(Id.highscoresButton).performClick();
		assertEquals(ScoresActivityClassic.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tablesHaveThreeTabsAndOpenOnTheGivenLevel() {
		ActivityController<ScoresActivityClassic> host = TestSupport.scoresScreen(
				new Intent().putExtra("INTENT_PARAM_DEFAULT_LEVEL", "ex"));
		TabHost tabs = host.setup().get().getTabHost();
		String[] levels = {"bg", "im", "ex"};
		String[] tags = {"beginner", "intermediate", "expert"};
		for (int i = 0; i < 3; i++) {
			Intent tab = shadowOf(shadowOf(tabs).getSpecByTag(tags[i])).getContentAsIntent();
			assertEquals(ScoresTableActivity.class.getName(), tab.getComponent().getClassName());
			assertEquals(levels[i], tab.getStringExtra("INTENT_PARAM_LEVEL"));
		}
		// Tab index 2 is the expert tab, chosen through the "ex" default-level extra.
		assertEquals(2, tabs.getCurrentTab());
		// The host does not build the tab's activity here, so the test starts it from the current
		// tab's content intent; the expert table then fills to 30 rows.
		ScoresTableActivity expert = Robolectric.buildActivity(ScoresTableActivity.class,
				shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent()).setup().get();
		TestSupport.waitFor(() -> rows(expert).getCount() == 30);
	}

	@Test
	public void tabShowsRowsAroundTheOwnOne() {
		// Setting the own user id makes the table open around that player's row.
		app.getSharedPreferences("s", 0).edit().putInt("br_uid", 1077).commit(); // Erik, 11th
		ListView list = list(table("bg"));
		// Idling lets the list apply its selection and lay out its children after the data has
		// arrived.
		ShadowLooper.idleMainLooper();
		assertEquals(150, list.getCount());
		// The own row is position 10, the 11th place, and appears as the fourth visible child, so
		// three rows sit above it: 10 - 3 = 7.
		assertEquals(7, list.getFirstVisiblePosition());
		View other = list.getChildAt(0);
		View own = list.getChildAt(3);
		assertEquals("8", text(other, Id.positionTextView));
		assertEquals("Jana", text(other, Id.nameTextView));
		assertEquals("hello all", text(other, Id.messageTextView));
		assertFalse(italic(other));
		assertTrue(((BitmapDrawable) ((ImageView) other.findViewById(Id.countryImageView)).getDrawable())
				.getBitmap().sameAs(CountryFlags.getFlag("gb")));
		assertEquals("11", text(own, Id.positionTextView));
		assertEquals("no comment", text(own, Id.messageTextView));
		assertTrue(italic(own));
		assertEquals("[150 days ago]", text(own, Id.timeAgoTextView));
		// An age this old is shown in grey 0xff999999, unlike the orange that
		// scoreEntryParsingAndRecentAge expects for a score under 20 hours.
		assertEquals(0xff999999, ((TextView) own.findViewById(Id.timeAgoTextView)).getCurrentTextColor());
		assertEquals("2.95", text(own, Id.timeTextView));
		// Only the own row gets the orange background argb(0xcc, 0xff, 0x82, 0).
		assertEquals(Color.argb(0xcc, 0xff, 0x82, 0), ((ColorDrawable) own.getBackground()).getColor());
		assertNotEquals(Color.argb(0xcc, 0xff, 0x82, 0), ((ColorDrawable) other.getBackground()).getColor());
	}

	@Test
	public void unloadedRowsSpinUntilScrollingLoadsTheirPage() {
		ScoresTableActivity a = table("bg");
		// Position 140 lies beyond the first loaded page, so its row view shows the spinner.
		// getView is called directly so the row can be checked without scrolling.
		assertEquals(View.VISIBLE, rows(a).getView(140, null, list(a)).findViewById(Id.progressBar).getVisibility());
		// Selecting row 140 scrolls it into view, and that scroll makes the activity fetch the
		// page holding it.
		list(a).setSelection(140);
		TestSupport.waitFor(() -> rows(a).getEntry(140) != null);
		ShadowLooper.idleMainLooper();
		assertEquals("141", text(list(a).getChildAt(0), Id.positionTextView));
		// Once the entry is present the spinner becomes INVISIBLE rather than GONE, so the row
		// keeps its size.
		assertEquals(View.INVISIBLE, list(a).getChildAt(0).findViewById(Id.progressBar).getVisibility());
	}

	@Test
	public void onlyVerifiedReloadsWithVerifiedScores() {
		ScoresTableActivity a = table("bg");
		int all = rows(a).getCount();
		// Clicking the label also checks the box, and the table then reloads.
		a.findViewById(Id.onlyVerifiedTextView).performClick();
		assertTrue(a.onlyVerifiedCheckBox.isChecked());
		TestSupport.waitFor(() -> rows(a).getCount() > 0);
		assertTrue(rows(a).getCount() < all);
		// Only the first 64 entries are checked, the page size that pageRangesStayInsideTheTable
		// sees requested.
		for (int i = 0; i < 64; i++) {
			assertTrue(rows(a).getEntry(i).verified);
		}
	}

	@Test
	public void navigationMenuJumpsToStartOwnPlaceAndEnd() {
		app.getSharedPreferences("s", 0).edit().putInt("br_uid", 1003).commit(); // Rosa, 72nd
		ScoresTableActivity a = table("bg");
		// Each jump holds a menu item, a row that must be loaded, and the expected first visible
		// position. The end jump shows rows 145 to 149 and the start jump shows row 0. The own row
		// 71 (72nd place) appears with three rows above it: 71 - 3 = 68.
		int[][] jumps = {{Id.gotoEnd, 149, 145}, {Id.gotoBegin, 0, 0}, {Id.gotoMyScore, 71, 68}};
		for (int[] jump : jumps) {
			shadowOf(a).clickMenuItem(jump[0]);
			// The wait needs the target entry loaded and scoresLoader.isLoading(2) false.
			TestSupport.waitFor(() -> rows(a).getEntry(jump[1]) != null && !a.scoresLoader.isLoading(2));
			ShadowLooper.idleMainLooper();
			assertEquals(jump[2], list(a).getFirstVisiblePosition());
		}
		assertEquals("Rosa", rows(a).getEntry(71).playerName);
	}

	@Test
	public void rowTapShowsThePlayersHistory() {
		View history = history(13); // Rosa, 13 results
		assertEquals("Rosa", text(history, Id.nameTextView));
		assertEquals("Poland", text(history, Id.countryTextView));
		assertTrue(((BitmapDrawable) ((ImageView) history.findViewById(Id.countryImageView)).getDrawable())
				.getBitmap().sameAs(CountryFlags.getFlag("pl")));
		TableRow first = (TableRow) ((ViewGroup) history.findViewById(Id.tableLayout)).getChildAt(0);
		// The first history row starts with "13.", and its third cell ends with an age.
		assertEquals("13.", ((TextView) first.getChildAt(0)).getText().toString());
		assertTrue(((TextView) first.getChildAt(2)).getText().toString().endsWith(" ago"));
		// The ellipsis is visible for a player with 13 results and gone for a player with a single
		// result.
		assertEquals(View.VISIBLE, history.findViewById(Id.ellipsisTextView).getVisibility());
		// Robolectric prepares a managed dialog only once: a second player needs a new table.
		assertEquals(View.GONE, history(1).findViewById(Id.ellipsisTextView).getVisibility()); // Chen99, 1 result

		// left while a history loads: its reply opens no dialog on the closed screen
		ActivityController<ScoresTableActivity> left = Robolectric.buildActivity(ScoresTableActivity.class,
				new Intent().putExtra("INTENT_PARAM_LEVEL", "im")).setup();
		TestSupport.waitFor(() -> rows(left.get()).getCount() > 0 && !left.get().scoresLoader.isLoading());
		// Tapping row 13 starts a history request and shows a loading dialog.
		list(left.get()).performItemClick(null, 13, 13);
		Dialog loading = ShadowDialog.getLatestDialog();
		// The screen is destroyed before the reply arrives. After 500 ms the latest dialog must
		// still be the loading one, so the late reply opened nothing.
		left.pause().stop().destroy();
		TestSupport.settle(500);
		assertSame(loading, ShadowDialog.getLatestDialog());
	}

	/** Taps a row of the intermediate table and gives the history dialog's view. */
	private static View history(int position) {
		list(table("im")).performItemClick(null, position, position);
		// The loading dialog appears first, so the wait lasts until the latest dialog holds the
		// history layout with its ellipsis view.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(Id.ellipsisTextView) != null);
		return shownDialog().getWindow().getDecorView();
	}

	@Test
	public void learnMoreShowsTheVerifiedScoresDialog() {
		table("bg").findViewById(Id.learnMoreButton).performClick();
		assertTrue(shownDialog() instanceof VerifiedInfoDialog);
	}

	@Test
	public void networkFailureOffersRetryOrClose() {
		StubServer.stop();
		try {
			ScoresTableActivity a = open("bg");
			// The error dialog follows the failed load, so the wait is for the loader to go idle.
			TestSupport.waitFor(() -> !a.scoresLoader.isLoading());
			AlertDialog error = (AlertDialog) shownDialog();
			StubServer.start();
			error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Retry reloads the table, which fills to 150 rows from the restarted server.
			TestSupport.waitFor(() -> rows(a).getCount() == 150);

			StubServer.stop();
			ScoresTableActivity b = open("bg");
			TestSupport.waitFor(() -> !b.scoresLoader.isLoading());
			((AlertDialog) shownDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertTrue(b.isFinishing());
		} finally {
			StubServer.start();
		}
	}

	@Test
	public void scoreEntryParsingAndRecentAge() throws Exception {
		// The keys map as follows: p is position, c is country code, u is user id, n is name, m is
		// message, d is seconds ago and r is elapsed time; v of 1 gives verified true.
		ScoreEntry e = ScoreEntry.parse(new JSONObject("{p:3,c:'de',u:7,n:'A',m:'hi',d:5,r:900,v:1}"));
		assertEquals(Arrays.asList(3, "de", 7, "A", "hi", 5, 900, true, false), Arrays.asList(e.position,
				e.countryCode, e.userId, e.playerName, e.message, e.secondsAgo, e.elapsedTime, e.verified, e.invalid));
		// Empty c and m strings become null, and a missing v means not verified.
		e = ScoreEntry.parse(new JSONObject("{p:3,c:'',u:7,n:'A',m:'',d:5,r:900}"));
		assertEquals(Arrays.asList(null, null, false, false), Arrays.asList(e.countryCode, e.message, e.verified, e.invalid));
		// Removing any one of p, u, n, d or r marks the entry invalid instead of throwing.
		for (String key : new String[] {"p", "u", "n", "d", "r"}) {
			JSONObject node = new JSONObject("{p:3,u:7,n:'A',d:5,r:900}");
			node.remove(key);
			assertTrue(key, ScoreEntry.parse(node).invalid);
		}
		// A score younger than 20 hours shows its age in orange.
		ScoreItemView item = new ScoreItemView(app);
		// 71999 seconds is one second under 20 hours, which is 72000 s.
		item.bind(ScoreEntry.parse(new JSONObject("{p:3,u:7,n:'A',d:71999,r:900}")));
		assertEquals(0xffb06b13, ((TextView) item.findViewById(Id.timeAgoTextView)).getCurrentTextColor());
	}

	@Test
	public void pageRangesStayInsideTheTable() {
		ScoresTableActivity a = open("bg");
		// The real loader is cancelled and replaced by one that only records each URL from "&c="
		// on. Each page request can then be checked without the network.
		a.scoresLoader.cancel();
		List<String> asked = new ArrayList<>();
		a.scoresLoader = new PageLoader(a) {
			@Override
			public void load(int key, String url) {
				asked.add(url.substring(url.indexOf("&c=")));
			}
		};
		ListView list = list(a);
		feed(a, 20, 83, 1000);
		// With rows 20 to 83 loaded, scrolling to 19 asks for the page above, but only ranks 1 to
		// 19 exist: c=19, b=1.
		a.onScroll(list, 19, 10, 1000); // the page above, trimmed at rank 1
		feed(a, 100, 163, 1000);
		// With rows 100 to 163 loaded, scrolling to 99 asks for a full 64 rows ending at rank 99:
		// b = 100 - 64 = 36.
		a.onScroll(list, 99, 10, 1000); // a whole page above
		feed(a, 1, 64, 100);
		// With rows 1 to 64 of 100 loaded, the next page starts at 65 and holds only 100 - 64 = 36
		// rows.
		a.onScroll(list, 60, 10, 100); // the page below, trimmed at the total
		feed(a, 1, 64, 64);
		// All 64 of 64 rows are loaded, so nothing is requested and the expected list has no entry
		// for this step.
		a.onScroll(list, 0, 10, 64); // all loaded: nothing
		feed(a, 1, 64, 1000);
		// The end jump in a table of 1000 asks for the last 64 ranks: b = 1000 - 64 + 1 = 937.
		shadowOf(a).clickMenuItem(Id.gotoEnd);
		feed(a, 1, 64, 1000);
		// The own place is 1000 / 2 = 500, taken from mp in feed, and the page starts 36 ranks
		// above it at 464.
		shadowOf(a).clickMenuItem(Id.gotoMyScore); // own place 500
		feed(a, 1, 10, 10);
		// In a table of 10, 10 - 64 + 1 would be negative, so the end jump starts at rank 1.
		shadowOf(a).clickMenuItem(Id.gotoEnd);
		assertEquals(Arrays.asList("&c=19&b=1", "&c=64&b=36", "&c=36&b=65", "&c=64&b=937", "&c=64&b=464",
				"&c=64&b=1"), asked);
	}

	/** Gives the table the page from..to of a table of total scores, with the own place in its middle. */
	private static void feed(ScoresTableActivity a, int from, int to, int total) {
		StringBuilder data = new StringBuilder();
		for (int p = from; p <= to; p++) {
			// Each entry reuses its rank as its user id and its time, so p, u and r are equal.
			data.append(p > from ? "," : "").append("{p:" + p + ",u:" + p + ",n:'n',d:1,r:" + p + "}");
		}
		// resetList empties the rows first, so each feed leaves exactly this one page loaded.
		a.resetList();
		// mp, the own place, is total / 2, which gives 500 for a table of 1000.
		a.onPageFetched(1, "{ts:" + total + ",mp:" + total / 2 + ",data:[" + data + "]}");
	}

	@Test
	public void countryFlagsFallBackToUnknown() {
		// The reference bitmap is decoded straight from the flag_unknown resource.
		android.graphics.Bitmap unknown = BitmapFactory.decodeResource(app.getResources(), DrawableIds.flag_unknown);
		assertTrue(CountryFlags.getFlag("zz").sameAs(unknown));
		assertTrue(CountryFlags.getFlag(null).sameAs(unknown));
		// An upper-case code does not fall back to the unknown flag.
		assertFalse(CountryFlags.getFlag("US").sameAs(unknown));
	}
}
