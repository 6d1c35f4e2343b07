/*
 * Drives the game screen end to end under Robolectric. Each test starts GameActivity through
 * start, play or saved, acts through touch, buttons, keys and dialogs, and reads back the
 * minefield, the counters and the face. The controller and game fields hold the activity started
 * last, so a second start in one test replaces them. play turns the help dialog off first. saved
 * writes a game in progress to the lg preferences and starts without an intent, the way Continue
 * does. Both rely on serverUp having run in setUp.
 */
package com.sollenia.android.Minesweeper.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sollenia.android.Minesweeper.TestSupport;
import com.sollenia.android.Minesweeper.classic.base.MenuActivityClassic;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The game screen's features, through the menu and GameActivity as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	private ActivityController<GameActivity> controller;
	private GameActivity game;

	@Before
	public void setUp() {
		TestSupport.serverUp();
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	/** Starts the game with the intent; without one, as Continue does. */
	private void start(Intent intent) {
		// setup runs create through resume, and the idle then runs whatever the activity posted
		// while starting.
		controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		game = controller.get();
		ShadowLooper.idleMainLooper();
	}

	/** A new game of that size, help dialog off. */
	private void play(int width, int height, int mines) {
		prefs("s").edit().putBoolean("sh", false).commit();
		start(new Intent().putExtra("width", width).putExtra("height", height).putExtra("mines", mines));
	}

	/** A saved game under way, rows as GameRulesTest.state reads them. */
	private void saved(String... rows) {
		// Every F or * is a mine, so the count stored as mc matches the board; for "*f.", "2..",
		// "*.." it is 2.
		int mines = String.join("", rows).replaceAll("[^F*]", "").length();
		// w is the number of strings and h their length, the same order Minefield uses for rows
		// and columns.
		prefs("lg").edit().putBoolean("u", true).putInt("w", rows.length).putInt("h", rows[0].length())
				.putInt("mc", mines).putString("s", GameRulesTest.state(rows)).commit();
		start(null);
	}

	/** A tap, or a long press, on the cell, at the middle cell size (38 px). */
	private void touch(int row, int column, boolean longPress) {
		MinefieldView view = game.minefieldView;
		// The row picks x and the column picks y, so cell (2,5) is hit at x = 95 and y = 209, less
		// the pan.
		float x = (row + .5f) * 38 - view.panX;
		float y = (column + .5f) * 38 - view.panY;
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding for 700 ms of looper time goes past the platform's long-press timeout; 50 ms
		// ends as a plain tap.
		idle(longPress ? 700 : 50);
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	private int face() {
		// The face is identified by the drawable resource it was built from.
		return shadowOf(((ImageButton) game.findViewById(Id.newGameButton)).getDrawable()).getCreatedFromResId();
	}

	private static void click(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void menuLevelsOpenSizedGameWithHelpUntilDontShowAgain() {
		// The menu records each level's intent instead of launching it, so the three intents can
		// be read in turn.
		MenuActivity menu = Robolectric.buildActivity(MenuActivityClassic.class).setup().get();
		int[][] levels = {{Id.beginnerButton, 8, 8, 10}, {Id.intermediateButton, 16, 16, 40}, {Id.expertButton, 16, 30, 99}};
		Intent beginner = null;
		for (int[] level : levels) {
			menu.findViewById(Id.newGame).performClick();
			ShadowDialog.getLatestDialog().findViewById(level[0]).performClick();
			Intent intent = shadowOf(menu).getNextStartedActivity();
			assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
			// Comparing the whole row as text checks the button, width, height and mines in one
			// assertion.
			assertEquals(Arrays.toString(level), "[" + level[0] + ", " + intent.getIntExtra("width", 0) + ", "
					+ intent.getIntExtra("height", 0) + ", " + intent.getIntExtra("mines", 0) + "]");
			// Only the first intent, the beginner one, is kept for the launches below.
			beginner = beginner == null ? intent : beginner;
		}
		start(beginner);
		assertEquals(8, game.minefield.rows);
		assertEquals(8, game.minefield.columns);
		assertEquals("010", text(Id.minesTextView));
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		// After the negative button, the second start shows no new dialog, so the latest dialog is
		// still the same object.
		click(DialogInterface.BUTTON_NEGATIVE);
		start(beginner);
		assertSame(help, ShadowDialog.getLatestDialog());
	}

	@Test
	public void tapOpensCellAndZerosCascade() {
		play(8, 8, 10);
		// The test relies on the first tap never landing on a mine or beside one, so (2,5) reads 0
		// and the whole block from rows 1 to 3 and columns 4 to 6 opens.
		touch(2, 5, false);
		for (int r = 1; r <= 3; r++) {
			for (int c = 4; c <= 6; c++) {
				assertTrue(game.minefield.cells[r][c] >= 0);
			}
		}
		assertEquals(0, game.minefield.cells[2][5]);
	}

	@Test
	public void longPressFlags() {
		play(8, 8, 10);
		touch(1, 6, true);
		// A flag reads -3 and takes one off the mine counter, from 010 to 009.
		assertEquals(-3, game.minefield.cells[1][6]);
		assertEquals("009", text(Id.minesTextView));
	}

	@Test
	public void tapOnSatisfiedNumberOpensNeighbours() {
		// The only mine is at (0,0) and is already flagged, so the 1 at (1,1) has its flag and a
		// tap on it opens its hidden neighbours, which all read 0.
		saved("F1.", "11.", "...");
		touch(1, 1, false);
		assertEquals(0, game.minefield.cells[0][2]);
		assertEquals(0, game.minefield.cells[2][0]);
	}

	@Test
	public void actionButtonAndVolumeKeysSwapTapAndLongPress() {
		play(8, 8, 10);
		// After the action button, a tap places a flag.
		game.findViewById(Id.actionButton).performClick();
		touch(0, 0, false);
		assertEquals(-3, game.minefield.cells[0][0]);
		// Both key events are consumed. After them, a long press on the flagged cell takes the
		// flag off again and leaves the cell hidden at -2.
		assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
		touch(0, 0, true);
		assertEquals(-2, game.minefield.cells[0][0]);
	}

	@Test
	public void timerStartsWithFirstMove() throws Exception {
		play(8, 8, 10);
		// The real sleep lets wall-clock time pass and the idle runs what the main looper has
		// queued. Before any move the clock still shows 0.00.
		Thread.sleep(50);
		idle(100);
		assertEquals("0.00", text(Id.timeTextView));
		touch(2, 5, false);
		Thread.sleep(50);
		idle(100);
		String time = text(Id.timeTextView);
		// Any non-zero time under one second passes, which keeps the check free of timing jitter.
		assertTrue(time, time.matches("0\\.\\d\\d") && !time.equals("0.00"));
	}

	@Test
	public void zoomButtonsStepAndHideAtTheEnds() {
		play(8, 8, 10);
		View in = game.findViewById(Id.zoomInButton);
		View out = game.findViewById(Id.zoomOutButton);
		in.performClick();
		// The game starts at index 1, the middle of three sizes, so one zoom in reaches the last
		// size and disables its button.
		assertEquals(2, game.minefieldView.getCellSizeIndex());
		assertFalse(in.isEnabled());
		out.performClick();
		out.performClick();
		assertEquals(0, game.minefieldView.getCellSizeIndex());
		assertTrue(in.isEnabled());
		assertFalse(out.isEnabled());

		// With zmen2 off, only one of the two zoom buttons shows at a time, and a click on it
		// shows the other.
		prefs("s").edit().putBoolean("zmen2", false).commit();
		play(8, 8, 10);
		in = game.findViewById(Id.zoomInButton);
		out = game.findViewById(Id.zoomOutButton);
		assertEquals(View.GONE, in.getVisibility());
		out.performClick();
		assertEquals(View.VISIBLE, in.getVisibility());
		assertEquals(View.GONE, out.getVisibility());
	}

	@Test
	public void leavingAndContinuingKeepsTheGame() throws Exception {
		// The menu is created before the game so that resuming it afterwards checks again for a
		// saved game and shows Continue.
		ActivityController<MenuActivityClassic> menuController = Robolectric.buildActivity(MenuActivityClassic.class).setup();
		play(8, 8, 10);
		touch(2, 5, false);
		game.findViewById(Id.zoomInButton).performClick();
		game.findViewById(Id.actionButton).performClick();
		// The 100 ms sleep gives the clock a measurable value before the game is left.
		Thread.sleep(100);
		// Destroying the activity stores the game that Continue brings back.
		controller.pause().stop().destroy();
		Minefield old = game.minefield;
		int time = old.getElapsedTime();

		MenuActivity menu = menuController.pause().resume().get();
		View continueButton = menu.findViewById(Id.continueGame);
		assertEquals(View.VISIBLE, continueButton.getVisibility());
		continueButton.performClick();
		long away = System.currentTimeMillis();
		start(shadowOf(menu).getNextStartedActivity());
		assertTrue(Arrays.deepEquals(old.cells, game.minefield.cells));
		assertArrayEquals(old.packMines(), game.minefield.packMines());
		int now = game.minefield.getElapsedTime();
		// The restored time lies between the time on leaving and that time plus the wall time
		// since Continue, so the clock did not count while no game screen was open.
		assertTrue(time >= 100 && now >= time && now <= time + System.currentTimeMillis() - away);
		assertTrue(game.minefield.isTiming()); // running again
		// The zoom step and the question-mark setting come back with the game.
		assertEquals(2, game.minefieldView.getCellSizeIndex());
		assertTrue(game.minefield.isQuestionMarks());
	}

	@Test
	public void continuingAGameOfOnlyFlagsKeepsItsMinesAndClock() throws Exception {
		ActivityController<MenuActivityClassic> menuController = Robolectric.buildActivity(MenuActivityClassic.class).setup();
		play(8, 8, 10);
		// Only flags are placed here; no cell is opened.
		touch(1, 6, true);
		touch(3, 2, true);
		Thread.sleep(100);
		// Leaving and continuing twice checks that a game restored from a save can be saved and
		// restored again with its clock.
		for (int leave = 0; leave < 2; leave++) {
			controller.pause().stop().destroy();
			int time = game.minefield.getElapsedTime();
			MenuActivity menu = menuController.pause().resume().get();
			View continueButton = menu.findViewById(Id.continueGame);
			assertEquals(View.VISIBLE, continueButton.getVisibility());
			continueButton.performClick();
			start(shadowOf(menu).getNextStartedActivity());
			assertTrue(game.minefield.isTiming()); // running again
			assertTrue(time >= 100 && game.minefield.getElapsedTime() >= time);
		}
		Minefield field = game.minefield;
		// With 8 columns each row packs into one byte, with column c at bit 0x80 >> c.
		byte[] mines = field.packMines();
		for (byte r = 0; r < 8; r++) {
			for (byte c = 0; c < 8; c++) {
				if ((mines[r] & (0x80 >> c)) == 0) {
					// These are two ifs, not else-if: a flag taken off leaves the cell hidden at
					// -2, and the second if then opens it. Cells already opened by an earlier
					// cascade are no longer -2 and are skipped.
					if (field.cells[r][c] == -3) {
						field.handleTap(r, c, false); // the flag comes off
					}
					if (field.cells[r][c] == -2) {
						field.handleTap(r, c, true);
					}
				}
			}
		}
		int count = 0;
		for (byte b : field.packMines()) {
			count += Integer.bitCount(b & 0xff);
		}
		// Exactly 10 mines survived both restores, and opening every other cell wins.
		assertEquals(10, count);
		assertTrue(field.won);
	}

	@Test
	public void mineShowsMinesWrongFlagsLoserAndThenGameOverDialog() {
		// The mines are at (0,0) and (2,0), and (0,1) carries a flag on a safe cell.
		saved("*f.", "2..", "*..");
		touch(2, 0, false);
		// After the loss, the tapped mine reads -1, the unflagged mine -5 and the wrong flag -4.
		assertEquals(-1, game.minefield.cells[2][0]);
		assertEquals(-5, game.minefield.cells[0][0]);
		assertEquals(-4, game.minefield.cells[0][1]);
		assertEquals(DrawableIds.smile_loser, face());
		// The first tap after a loss only shows the board; the game-over dialog comes with the
		// next touch.
		assertNull(ShadowDialog.getLatestDialog());
		touch(1, 1, false);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The positive answer reloads the saved game, so the mine at (2,0) is hidden again and the
		// clock runs.
		click(DialogInterface.BUTTON_POSITIVE); // back to the saved game under way
		assertEquals(-2, game.minefield.cells[2][0]);
		assertTrue("a continued game under way gets its clock back", game.minefield.isTiming());
		assertEquals(DrawableIds.smile, face());

		touch(2, 0, false);
		// Pausing saves the state, so this time the save itself holds the lost game, and reloading
		// it keeps the game finished.
		controller.pause().resume(); // the lost game is now the saved one
		touch(1, 1, false);
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.minefield.finished);
		assertFalse("a lost game's clock must not run", game.minefield.isTiming());
	}

	@Test
	public void openingEverySafeCellWins() {
		// The only hidden safe cell is (1,1); opening it wins and changes the face.
		saved("F1", "1.");
		touch(1, 1, false);
		assertEquals(DrawableIds.smile_winer, face());
	}

	@Test
	public void smileAsksOnlyWhileGameUnderWay() {
		play(9, 12, 15);
		Minefield first = game.minefield;
		// Before the first move, the face starts a new game at once without asking.
		game.findViewById(Id.newGameButton).performClick();
		assertNotSame(first, game.minefield);
		assertNull(ShadowDialog.getLatestDialog());
		touch(2, 5, false);
		first = game.minefield;
		game.findViewById(Id.newGameButton).performClick();
		// Once a move is made, the face asks first and keeps the game until the answer comes.
		assertSame(first, game.minefield);
		click(DialogInterface.BUTTON_POSITIVE);
		Minefield next = game.minefield;
		// The new game keeps the same size and has no mines placed yet.
		assertFalse(next.minesPlaced);
		assertEquals("9 12 15", next.rows + " " + next.columns + " " + next.totalMines);
	}

	@Test
	public void customCapsMinesAndStartsWithLastValues() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivityClassic.class).setup().get();
		play(10, 12, 20);
		// The game is paused so that the menu's custom dialog reads the values the game left
		// behind.
		controller.pause();
		menu.findViewById(Id.newGame).performClick();
		ShadowDialog.getLatestDialog().findViewById(Id.customButton).performClick();
		assertEquals("10 12 20", menu.widthSeekBar.getValue() + " " + menu.heightSeekBar.getValue() + " "
				+ menu.minesSeekBar.getValue());
		// With width 10 and height 9, the mine cap is 72.
		menu.heightSeekBar.setValue(9);
		assertEquals(72, menu.minesSeekBar.getMax());
		menu.widthSeekBar.setValue(8);
		// Width 8 lowers the cap to 58, and the 100 asked for is clamped to it.
		menu.minesSeekBar.setValue(100);
		click(DialogInterface.BUTTON_POSITIVE);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals("8 9 58", intent.getIntExtra("width", 0) + " " + intent.getIntExtra("height", 0) + " "
				+ intent.getIntExtra("mines", 0));
	}
}
