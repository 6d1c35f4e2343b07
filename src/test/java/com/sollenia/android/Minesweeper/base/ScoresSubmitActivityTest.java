/*
 * Drives the high-score submit flow under Robolectric against StubServer. A won game hands its
 * level, time, countOpenings value and packed mine layout to ScoresSubmitActivity. That screen
 * loads the places, lets the player enter a name and sends the result. setUp starts the server and
 * stores a user id and a padded name before each test, so every submit screen opens for a known
 * player. The helpers wait on background replies with TestSupport.waitFor and idle the main looper
 * after dialog clicks, so that posted callbacks and started intents are in place before the
 * assertions read them.
 */
package com.sollenia.android.Minesweeper.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sollenia.android.Minesweeper.TestSupport;
import com.sollenia.android.Minesweeper.classic.base.ScoresActivityClassic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ScoresSubmitActivityTest {

	/**
	 * The "s" preferences that the activities read. Edits use commit rather than apply, so each
	 * value is stored before the next activity is built.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("s", 0);

	@Before
	public void setUp() {
		TestSupport.serverUp();
		// Boris2000, first on beginner with 2.800 s: a worse result leaves the stand-in's table as it is.
		prefs.edit().putInt("br_uid", 1161).putString("br_un", " Tester ").commit();
	}

	/** Opens the submit screen for a beginner result of 2.900 s, 8th place. */
	private static ScoresSubmitActivity submit() {
		// The extras match the ones GameActivity sends in winFasterThanTheBestOpensSubmit. setup()
		// runs create, start and resume, so the request for places is already under way when this
		// returns.
		return Robolectric.buildActivity(ScoresSubmitActivity.class, new Intent().putExtra("level", "bg")
				.putExtra("result", 2900).putExtra("bbbv", 9).putExtra("mines", "AAAAAAAAAAA")).setup().get();
	}

	private static AlertDialog shownDialog() {
		// Dialogs can be opened from a background reply, so the wait polls until the latest dialog
		// both exists and is showing.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs whatever the click posted to the main looper, such as a dismissal, a retry
		// or a finish, before the caller goes on.
		ShadowLooper.idleMainLooper();
	}

	private static void assertOpensTables(ScoresSubmitActivity a) {
		// The screen finishes itself after a successful send. Waiting on isFinishing makes sure
		// the tables intent has been started before it is read.
		TestSupport.waitFor(a::isFinishing);
		Intent tables = shadowOf(a).getNextStartedActivity();
		assertEquals(ScoresActivityClassic.class.getName(), tables.getComponent().getClassName());
		// The level passes from the submit intent's "level" extra to the tables' default-level
		// extra, here "bg".
		assertEquals("bg", tables.getStringExtra("INTENT_PARAM_DEFAULT_LEVEL"));
	}

	@Test
	public void winFasterThanTheBestOpensSubmit() {
		// 600000 is far above the time this quick win takes, so the result counts as a new best
		// and the submit screen must start.
		prefs.edit().putInt("br_bg", 600000).commit();
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		byte[] mines = win(game);
		Intent submit = shadowOf(game).getNextStartedActivity();
		assertEquals(ScoresSubmitActivity.class.getName(), submit.getComponent().getClassName());
		assertEquals("bg", submit.getStringExtra("level"));
		assertEquals(game.minefield.getElapsedTime(), submit.getIntExtra("result", -1));
		assertEquals(game.minefield.countOpenings(), submit.getIntExtra("bbbv", -1));
		// The mines extra must equal the packed layout encoded with Base64Coder exactly as the
		// assertion encodes it.
		assertEquals(Base64Coder.encode(mines, false), submit.getStringExtra("mines"));

		prefs.edit().putInt("br_bg", 0).commit(); // no time beats 0
		// Starts a fresh 8x8 game with 10 mines, the same size that win() walks over.
		game.newGame(8, 8, 10);
		win(game);
		// With a stored best of 0, the second win must start no activity at all.
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	/** Taps the corner cell of the field's view, then opens every safe cell; gives the layout. */
	private static byte[] win(GameActivity game) {
		MinefieldView view = game.minefieldView;
		// Subtracting the pan offsets places the touch two pixels inside the field's top-left
		// corner, whatever offset the centring produced.
		float x = 2 - view.panX, y = 2 - view.panY; // a field smaller than the view is centred
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 50 ms after the down at the same point, so the pair acts as a single
		// tap.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		Minefield field = game.minefield;
		// The layout is read only after the first tap.
		byte[] mines = field.packMines();
		for (byte r = 0; r < 8; r++) {
			for (byte c = 0; c < 8; c++) {
				// Each row of the layout is one byte with column 0 in the high bit; for c = 3 the
				// mask is 0x80 >> 3 = 0x10. Only mine-free cells that still hold -2 are tapped.
				if ((mines[r] & (0x80 >> c)) == 0 && field.cells[r][c] == -2) {
					field.handleTap(r, c, true);
				}
			}
		}
		// Opening every mine-free cell must end the game as won, which the intent checks in the
		// callers depend on.
		assertTrue(field.won);
		return mines;
	}

	@Test
	public void submitShowsPlacesAndStoresTheBest() {
		ScoresSubmitActivity a = submit();
		TextView newPlace = (TextView) a.findViewById(Id.newResultTextView);
		// Places arrive asynchronously, and the new-place text turns visible only once they are
		// shown.
		TestSupport.waitFor(() -> newPlace.getVisibility() == View.VISIBLE);
		// A 2.900 s result ranks 8th, while the player's existing 2.800 s entry stays 1st.
		assertEquals("8 place", newPlace.getText().toString());
		assertEquals("Current place: 1", ((TextView) a.findViewById(Id.currResultTextView)).getText().toString());
		assertTrue(a.okButton.isEnabled());
		// A name made only of spaces disables OK, so the name is judged after trimming.
		a.nameEdit.setText("  ");
		assertFalse(a.okButton.isEnabled());
		a.nameEdit.setText(" Tester ");
		a.okButton.performClick();
		assertOpensTables(a);
		// After a successful send, 2900 is stored as the beginner best and the name is saved
		// without its padding.
		assertEquals(2900, prefs.getInt("br_bg", 0));
		assertEquals("Tester", prefs.getString("br_un", null));
		assertEquals("Your best result was added.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void networkFailureOffersRetryOrCancelAndBackAsksFirst() {
		// With the server stopped, the place request fails and the screen shows an error dialog
		// offering retry and cancel.
		StubServer.stop();
		try {
			ScoresSubmitActivity a = submit();
			AlertDialog error = shownDialog();
			StubServer.start();
			click(error, AlertDialog.BUTTON_POSITIVE); // loads the places again
			TestSupport.waitFor(() -> a.findViewById(Id.newResultTextView).getVisibility() == View.VISIBLE);
			StubServer.stop();
			a.okButton.performClick();
			// The test relies on the failed send showing the same dialog object again.
			TestSupport.waitFor(error::isShowing);
			StubServer.start();
			click(error, AlertDialog.BUTTON_POSITIVE); // sends the score again
			assertOpensTables(a);

			StubServer.stop();
			ScoresSubmitActivity b = submit();
			// Cancel on the error dialog closes the screen without sending anything.
			click(shownDialog(), AlertDialog.BUTTON_NEGATIVE);
			assertTrue(b.isFinishing());
		} finally {
			// Restarting the server in finally keeps a failed assertion from leaving it down for
			// later tests.
			StubServer.start();
		}

		ScoresSubmitActivity c = submit();
		// Back does not close the screen at once: it asks whether to discard the result, and only
		// the positive button finishes.
		c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog discard = shownDialog();
		assertFalse(c.isFinishing());
		click(discard, AlertDialog.BUTTON_POSITIVE);
		assertTrue(c.isFinishing());
	}

	@Test
	public void retryAfterARefusedSubmitSendsItAgain() {
		ScoresSubmitActivity a = submit();
		TestSupport.waitFor(() -> a.findViewById(Id.newResultTextView).getVisibility() == View.VISIBLE);
		// The next scores reply is {"e":1}, which the screen answers with a dialog. The wait lets
		// the requester go idle before looking for that dialog, and the positive button then sends
		// the score again.
		StubServer.replyNextScores("{\"e\":1}");
		a.okButton.performClick();
		TestSupport.waitFor(() -> !a.requester.isLoading());
		click(shownDialog(), AlertDialog.BUTTON_POSITIVE);
		assertOpensTables(a);
	}
}
