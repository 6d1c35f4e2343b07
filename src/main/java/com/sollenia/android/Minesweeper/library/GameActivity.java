package com.sollenia.android.Minesweeper.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.sollenia.android.Minesweeper.R;

import java.util.Vector;

/**
 * Game screen. It runs the timer, mine counter and zoom buttons, and saves or restores an
 * unfinished game across pauses.
 */
public class GameActivity extends Activity implements GameEventListener {

	/*
	 * Members
	 */

	private GoogleAnalyticsTracker tracker;
	public Minefield minefield;
	private SharedPreferences prefs;
	private int bestTime;
	MinefieldView minefieldView;
	private TextView minesText, timeText;
	private ImageButton newGameButton, actionButton, zoomInButton, zoomOutButton;
	Handler handler;
	private Runnable timerTask;
	private boolean vibrate, countDown;

	final void startNewGame(int width, int height, int minesCount) {
		Minefield newMinefield = new Minefield(width, height, minesCount);
		startGame(newMinefield);
	}

	/*
	 * Private methods
	 */

	private void startGame(Minefield minefield) {
		this.minefield = minefield;
		// Start, game-over and counter events from the minefield come back to this activity
		// through this listener.
		this.minefield.listener = this;

		int w = this.minefield.width;
		int h = this.minefield.height;
		int c = this.minefield.mineCount;
		SharedPreferences settings = getSharedPreferences("s", 0);
		// Only the presets 8x8/10, 16x16/40 and 16x30/99 have a stored best time. 999999 means
		// none yet, and -1 marks a custom field. These checks must match getLevelKey.
		if (w == 8 && h == 8 && c == 10) {
			bestTime = settings.getInt("br_bg", 999999);
		} else if (w == 16 && h == 16 && c == 40) {
			bestTime = settings.getInt("br_im", 999999);
		} else if (w == 16 && h == 30 && c == 99) {
			bestTime = settings.getInt("br_ex", 999999);
		} else {
			bestTime = -1;
		}
		// A new field starts with a stopped timer and in open mode, not mark mode.
		stopTimer();
		updateMinesCounter();
		minefieldView.setMinefield(this.minefield);
		newGameButton.setImageResource(R.drawable.smile);
		updateZoomButtons();
		setMarkMode(false);
	}

	private void setMarkMode(boolean value) {
		minefield.markMode = value;
		actionButton.setImageResource(minefield.markMode ? R.drawable.action_mark : R.drawable.action_open);
	}

	/**
	 * Returns up to three levels in fixed order, each of which can be switched off. The defaults
	 * are 19, 38 and 56. The array is empty when all three are off.
	 */
	private int[] getZoomLevels() {
		SharedPreferences settings = getSharedPreferences("s", 0);
		Vector<Integer> levels = new Vector<Integer>();
		if (settings.getBoolean("zmen0", true)) {
			levels.add(settings.getInt("zmvl0", 19));
		}
		if (settings.getBoolean("zmen1", true)) {
			levels.add(settings.getInt("zmvl1", 38));
		}
		if (settings.getBoolean("zmen2", true)) {
			levels.add(settings.getInt("zmvl2", 56));
		}
		int[] result = new int[levels.size()];
		for (int i = 0; i < levels.size(); i++) {
			result[i] = levels.get(i);
		}
		return result;
	}

	final void restoreGame() {
		minefield = new Minefield(prefs.getInt("w", 8), prefs.getInt("h", 8), prefs
				.getInt("mc", 10));
		minefield.restoreState(prefs.getString("s", null));
		startGame(minefield);
		// Applied after startGame so the new field is in place. startGame turns mark mode off, so
		// the saved mode must follow it. The current values serve as fallbacks.
		minefieldView.setScroll(prefs.getFloat("sx", minefieldView.getScrollPositionX()), prefs.getFloat(
				"sy", minefieldView.getScrollPositionY()));
		setMarkMode(prefs.getBoolean("aim", minefield.markMode));
		minefieldView.refresh();
		// startGame always shows the plain smile, so a finished restored game gets its result face
		// here.
		if (minefield.finished) {
			newGameButton.setImageResource(minefield.won ? R.drawable.smile_winer : R.drawable.smile_loser);
		} else {
			newGameButton.setImageResource(R.drawable.smile);
		}
	}

	private String getLevelKey() {
		int w = minefield.width;
		int h = minefield.height;
		int c = minefield.mineCount;
		if (w == 8 && h == 8 && c == 10) {
			return "bg";
		} else if (w == 16 && h == 16 && c == 40) {
			return "im";
		} else if (w == 16 && h == 30 && c == 99) {
			return "ex";
		} else {
			return null;
		}
	}

	/*
	 * Open Methods
	 */

	final void updateZoomButtons() {
		int zoomLevelCount = minefieldView.getZoomLevelCount();

		// With fewer than two levels there is no zooming. With exactly two, only one button shows
		// at a time and zoom-out moves to the right edge. With three or more, both sit side by
		// side and are disabled at the limits.
		if (zoomLevelCount < 2) {
			zoomInButton.setVisibility(View.GONE);
			zoomOutButton.setVisibility(View.GONE);
		} else if (zoomLevelCount < 3) {
			RelativeLayout.LayoutParams p = ((RelativeLayout.LayoutParams) zoomOutButton.getLayoutParams());
			p.rightMargin = 3;
			p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// An anchor of 0 drops the LEFT_OF rule set in the three-level layout.
			p.addRule(RelativeLayout.LEFT_OF, 0);
			zoomInButton.setVisibility(minefieldView.canZoomIn() ? View.VISIBLE : View.GONE);
			zoomOutButton.setVisibility(minefieldView.canZoomOut() ? View.VISIBLE : View.GONE);
		} else {
			RelativeLayout.LayoutParams p = ((RelativeLayout.LayoutParams) zoomOutButton.getLayoutParams());
			p.rightMargin = 0;
			p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			p.addRule(RelativeLayout.LEFT_OF, R.id.zoomInButton);
			zoomInButton.setVisibility(View.VISIBLE);
			zoomOutButton.setVisibility(View.VISIBLE);
			zoomInButton.setEnabled(minefieldView.canZoomIn());
			zoomOutButton.setEnabled(minefieldView.canZoomOut());
		}
	}

	final void startTimer() {
		if (!minefield.paused) {
			minefield.resume();
			handler.removeCallbacks(timerTask);
			handler.postDelayed(timerTask, getTimerDelay());
			updateTimeDisplay();
		}
	}

	// refresh more often while hundredths of a second are shown
	final long getTimerDelay() {
		return Math.abs(getElapsedTime()) < (10000) ? 40 : 90;
	}

	private void stopTimer() {
		minefield.pause();
		handler.removeCallbacks(timerTask);
		updateTimeDisplay();
	}

	/**
	 * When counting down, this returns the best time minus elapsed, or 999999 minus elapsed with
	 * no best time. The result goes negative once the record is passed.
	 */
	private int getElapsedTime() {
		int result = minefield.getElapsedSeconds();
		if (countDown) {
			if (bestTime != -1) {
				result = bestTime - result;
			} else {
				result = 999999 - result;
			}
		}
		return result;
	}

	@Override
	public final void updateMinesCounter() {
		// Clamped to -99..999 so "%03d" keeps three characters. For example, 7 gives "007" and -5
		// gives "-05".
		short counter = minefield.minesLeft;
		if (counter < -99) {
			counter = -99;
		} else if (counter > 999) {
			counter = 999;
		}
		minesText.setText(String.format("%03d", Integer.valueOf(counter)));
	}

	@Override
	public final void onGameOver() {
		stopTimer();
		newGameButton.setImageResource(minefield.won ? R.drawable.smile_winer : R.drawable.smile_loser);

		String levelKey = getLevelKey();
		levelKey = levelKey == null ? "custom" : levelKey;

		TimeFormatter.trackGameEvent(tracker, "Game", "Finished[level]", levelKey);
		TimeFormatter.trackGameEvent(tracker, "Game", "Finished[result]", String.valueOf(minefield.won));

		if (minefield.won) {
			// A win faster than the stored best opens the high-score screen with the time, the 3BV
			// value and a hash of the mine positions.
			if (bestTime > minefield.getElapsedSeconds()) {
				String levelStr = getLevelKey();
				if (levelStr != null) {
					MinesweeperApp application = (MinesweeperApp) getApplication();
					Intent intent = new Intent(this, application.getHighscoreActivityClass());
					intent.putExtra("level", levelStr);
					intent.putExtra("result", minefield.getElapsedSeconds());
					intent.putExtra("bbbv", minefield.getBbbv());
					intent.putExtra("mines", HashUtil.hash(minefield.getMinePositions()));
					startActivityForResult(intent, 1);
				} else {
					throw new RuntimeException(String.format("Can't determine level for w = %s, h = %s, c = %s",
							minefield.width, minefield.height, minefield.mineCount));
				}
			}
		} else {
			// Loss analytics are sent only when the field reports a misplaced cell.
			Cell cell = minefield.getMisplacedCell();

			if (cell != null) {
				TimeFormatter.trackEvent(tracker, "WrongNumber", "Level", levelKey);
				TimeFormatter.trackEvent(tracker, "WrongNumber", "DefActionIsMine",
						String.valueOf(minefield.markMode));
				TimeFormatter.trackEvent(tracker, "WrongNumber", "X", String.valueOf(cell.x));
				TimeFormatter.trackEvent(tracker, "WrongNumber", "Y", String.valueOf(cell.y));
				TimeFormatter.trackEvent(tracker, "WrongNumber", "WasRestored", String.valueOf(minefield.restored));
				TimeFormatter.trackEvent(tracker, "WrongNumber", "AndroidVersion", Build.VERSION.RELEASE);
				TimeFormatter.trackEvent(tracker, "WrongNumber", "DeviceModel", Build.MODEL);
				TimeFormatter.trackEvent(tracker, "WrongNumber", "APKSource", "AM");
			}
		}
	}

	@Override
	public final void onGameStarted() {
		startTimer();
	}

	// shows the time with two, one or no decimals depending on its size
	protected final void updateTimeDisplay() {

		int timeLeft = getElapsedTime();
		boolean isNegative = timeLeft < 0;
		timeLeft = Math.abs(timeLeft);

		String timerText;
		int displayValue;

		// The cut-offs sit where rounding would add a digit: 9995/10 rounds to 1000 and 99950/100
		// to 1000. For example, 1234 shows "1.23", 50 shows "0.05", 12345 shows "12.3" and 123456
		// shows "123", capped at 999.
		if (timeLeft < 9995) {
			displayValue = Math.round(timeLeft / 10f);
			String str = String.valueOf(displayValue);
			if (displayValue < 100) {
				str = "0" + str;
				if (displayValue < 10) {
					str = "0" + str;
				}
			}
			timerText = str.substring(0, 1) + "." + str.substring(1);
		} else if (timeLeft < 99950) {
			displayValue = Math.round(timeLeft / 100f);
			String str = String.valueOf(displayValue);
			timerText = str.substring(0, 2) + "." + str.substring(2);
		} else {
			displayValue = Math.round(timeLeft / 1000f);
			if (displayValue > 999) {
				displayValue = 999;
			}
			timerText = String.valueOf(displayValue);
		}

		// No sign is shown when the value rounds to zero, so "-0.00" never appears.
		if (isNegative && displayValue != 0) {
			timerText = "-" + timerText;
		}

		if (!timeText.getText().toString().equalsIgnoreCase(timerText)) {
			timeText.setText(timerText);
		}
	}

	/*
	 * Override standard activity methods
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = GoogleAnalyticsTracker.getInstance();
		// tracking is optional, a missing tracker is ignored
		try {
			tracker.trackPageView("/game");
		} catch (NullPointerException e) {
		}

		setContentView(R.layout.game);
		prefs = getSharedPreferences("lg", 0);

		minefieldView = (MinefieldView) findViewById(R.id.minefieldView);
		minefieldView.setOnClickListener(new MinefieldClickListener(this));
		minesText = (TextView) findViewById(R.id.minesTextView);
		timeText = (TextView) findViewById(R.id.timeTextView);
		newGameButton = (ImageButton) findViewById(R.id.newGameButton);
		newGameButton.setOnClickListener(new NewGameClickListener(this));
		actionButton = (ImageButton) findViewById(R.id.actionButton);
		actionButton.setOnClickListener(new ActionClickListener(this));
		zoomInButton = (ImageButton) findViewById(R.id.zoomInButton);
		zoomInButton.setOnClickListener(new ZoomInClickListener(this));
		zoomOutButton = (ImageButton) findViewById(R.id.zoomOutButton);
		zoomOutButton.setOnClickListener(new ZoomOutClickListener(this));
		handler = new Handler();
		timerTask = new TimerRunnable(this);

		Symbols.characters = Symbols.characters.replace('1', '7');

		// Zoom levels must be set before the index and before the game starts, since startGame
		// updates the zoom buttons.
		minefieldView.setZoomLevels(getZoomLevels());
		minefieldView.setZoomIndex(prefs.getInt("zi", 1));
		// "u" is written only for a started, unfinished game, so only that case is restored.
		if (prefs.getBoolean("u", false)) {
			restoreGame();
		} else {
			Bundle extras = getIntent().getExtras();
			startNewGame(extras.getInt("width", 8), extras.getInt("height", 8), extras.getInt(
					"mines", 10));
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder;
		Dialog alertDialog = null;

		switch (id) {
		// Only id 1, the continue-previous-game question, is built here. Other ids return null.
		case 1:
			builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.dialog_icon);
			builder.setTitle(R.string.continue_previous_game_title);
			builder.setMessage(R.string.continue_previous_game_text);
			builder.setPositiveButton(R.string.yes, new ContinueGameListener(this));
			builder.setNegativeButton(R.string.no, null);
			alertDialog = builder.create();
			break;

		}
		return alertDialog;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The timer stops before saving. onResume restarts it under the same condition.
		if (minefield.started && !minefield.finished) {
			stopTimer();
		}

		SharedPreferences.Editor prefsEditor = prefs.edit();
		// Clearing first drops a stale "u" flag, so a finished game is not restored next time.
		prefsEditor.clear();
		prefsEditor.putInt("w", minefield.width);
		prefsEditor.putInt("h", minefield.height);
		prefsEditor.putInt("mc", minefield.mineCount);
		if (minefield.started && !minefield.finished) {
			prefsEditor.putBoolean("u", true);
		}
		prefsEditor.putFloat("sx", minefieldView.getScrollPositionX());
		prefsEditor.putFloat("sy", minefieldView.getScrollPositionY());
		prefsEditor.putInt("zi", minefieldView.getZoomIndex());
		prefsEditor.putBoolean("aim", minefield.markMode);
		prefsEditor.putString("s", minefield.getState());
		prefsEditor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (minefield.started && !minefield.finished) {
			startTimer();
		}

		SharedPreferences settings = getSharedPreferences("s", 0);
		vibrate = settings.getBoolean("vbr", true);
		minefieldView.setVibrate(vibrate);
	}
}
