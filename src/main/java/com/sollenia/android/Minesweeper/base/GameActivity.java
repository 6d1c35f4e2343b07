/*
 * Runs a Minesweeper game screen: it builds a Minefield, hands it to a MinefieldView, and acts as
 * the field's listener for mine placement, flag changes and game end. A Handler reposts a timer
 * task to refresh the clock, and the clock can count down from the best time for the level. Game
 * state, scroll position, zoom index and action mode go into the "lg" preferences in onPause and
 * are read back in onCreate when an unfinished game was saved. Settings and best times come from
 * the "s" preferences, and a win faster than the stored best opens a score-submission activity.
 */
package com.sollenia.android.Minesweeper.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import java.util.Vector;

public class GameActivity extends TrackedActivity implements MinefieldListener {

	public Minefield minefield;
	protected boolean vibratorEnabled;
	protected boolean reverseTimer;

	MinefieldView minefieldView;
	private TextView minesTextView;
	private TextView timeTextView;
	private ImageButton newGameButton;
	private ImageButton actionButton;
	private ImageButton zoomInButton;
	private ImageButton zoomOutButton;
	/**
	 * Holds the best time for the current standard level, 999999 when none is stored, or -1 for
	 * custom sizes; reportWin and displayedTime both depend on this encoding.
	 */
	private int bestTime;
	
	/**
	 * startTimer and stopTimer remove any pending post of timerTask before they change the clock,
	 * so only one post is queued.
	 */
	Handler handler;
    private Runnable timerTask;

    final void newGame(int rows, int columns, int mines) {
		applyMinefield(new Minefield(rows, columns, mines));
    }

    private void updateActionButton(boolean questionMarks) {
	    minefield.setQuestionMarks(questionMarks);
	    actionButton.setImageResource(minefield.isQuestionMarks() ? DrawableIds.action_mark : DrawableIds.action_open);
    }

	/**
	 * updateBestTime must run before stopTimer, because stopTimer refreshes the clock text through
	 * displayedTime, which reads bestTime. The listener is set before the view gets the field, and
	 * the mode is reset to open for every new field.
	 */
	private void applyMinefield(Minefield minefield) {
	    this.minefield = minefield;
	    this.minefield.listener = this;
	    updateBestTime();
	    stopTimer();
	    onFlagChanged();
	    minefieldView.setMinefield(this.minefield);
	    newGameButton.setImageResource(DrawableIds.smile);
	    updateZoomButtons();
	    updateActionButton(false);
    }

    private void initViews() {
    	minefieldView = (MinefieldView) findViewById(Id.minefieldView);
		minefieldView.setOnClickListener(new MinefieldClickListener(this));
		
		minesTextView = (TextView) findViewById(Id.minesTextView);
		timeTextView = (TextView) findViewById(Id.timeTextView);
		
		newGameButton = (ImageButton) findViewById(Id.newGameButton);
		newGameButton.setOnClickListener(new NewGameClickListener(this));
		
		actionButton = (ImageButton) findViewById(Id.actionButton);
		actionButton.setOnClickListener(new ActionClickListener(this));
		
		zoomInButton = (ImageButton) findViewById(Id.zoomInButton);
		zoomInButton.setOnClickListener(new ZoomInClickListener(this));
		
		zoomOutButton = (ImageButton) findViewById(Id.zoomOutButton);
		zoomOutButton.setOnClickListener(new ZoomOutClickListener(this));
		
		handler = new Handler();
		timerTask = new GameTimerTask(this);

    	Util.key = Util.key.replace('1', '7');
    	minefieldView.setCellSizeValues(loadCellSizes());
    	minefieldView.setCellSizeIndex(preferences.getInt("zi", 1));
    }

	/**
	 * Collects up to three cell sizes, keeping each one only if its enable flag is set (defaults
	 * 19, 38 and 56). Disabled entries are dropped, so indices shift: with zmen1 off the result is
	 * [19, 56]. With all three off the array is empty.
	 */
	private int[] loadCellSizes() {
		SharedPreferences settingsPreferences = getSharedPreferences("s", MODE_PRIVATE);
		Vector<Integer> vector = new Vector<Integer>();
		if (settingsPreferences.getBoolean("zmen0", true)) {
			vector.add(settingsPreferences.getInt("zmvl0", 19));
		}
		if (settingsPreferences.getBoolean("zmen1", true)) {
			vector.add(settingsPreferences.getInt("zmvl1", 38));
		}
		if (settingsPreferences.getBoolean("zmen2", true)) {
			vector.add(settingsPreferences.getInt("zmvl2", 56));
		}
		int[] array = new int[vector.size()];
		for (int i = 0; i < vector.size(); i++) {
			array[i] = vector.get(i);
		}
		return array;
	}
    
    final void continuePreviousGame() {
		// When no saved keys exist the field defaults to 8 by 8 with 10 mines; loadState receives
		// null if the "s" string was never written.
		minefield = new Minefield(preferences.getInt("w", 8), preferences.getInt("h", 8), preferences.getInt("mc", 10));
		minefield.loadState(preferences.getString("s", null));
		
		applyMinefield(minefield);
		
		// Both scroll coordinates fall back to the view's current position when they were not
		// saved.
		minefieldView.setVisibleRectPosition(preferences.getFloat("sx", minefieldView.getVisibleRectLeft()),
				preferences.getFloat("sy", minefieldView.getVisibleRectTop()));
		
		// applyMinefield has just reset the mode to open, so the saved "aim" flag has to be
		// applied after it.
		updateActionButton(preferences.getBoolean("aim", minefield.isQuestionMarks()));
		if (minefield.finished) {
			newGameButton.setImageResource(minefield.won ? DrawableIds.smile_winer : DrawableIds.smile_loser);
		} else {
			newGameButton.setImageResource(DrawableIds.smile);
		}
    }
    
	private void updateBestTime() {
		byte width = minefield.rows;
		byte height = minefield.columns;
		short mines = minefield.totalMines;

		SharedPreferences settingsPreferences = getSharedPreferences("s", MODE_PRIVATE);
		// Only the three standard sizes have stored records; any other combination gets -1.
		if (width == 8 && height == 8 && mines == 10) {
			bestTime = settingsPreferences.getInt("br_bg", 999999);
		} else if (width == 16 && height == 16 && mines == 40) {
			bestTime = settingsPreferences.getInt("br_im", 999999);
		} else if  (width == 16 && height == 30 && mines == 99) {
			bestTime = settingsPreferences.getInt("br_ex", 999999);
		} else {
			bestTime = -1;
		}
	}

	private void reportWin() {
		// For custom sizes bestTime is -1, so this check fails for any non-negative elapsed time
		// and the result screen opens only for standard levels.
		if (bestTime > minefield.getElapsedTime()) {
	        openResultScreen();
		}
	}
	
	private void openResultScreen() {
	    String level = currentLevel();
	    if (level == null) {
	    	throw new RuntimeException(String.format("Can't determine level for w = %s, h = %s, c = %s", minefield.rows, minefield.columns, minefield.totalMines));
	    }
		
	    MinesweeperApplication application = ((MinesweeperApplication) getApplication());
		Intent intent = new Intent(this, application.getScoresSubmitActivity());
		// Passes the level code, elapsed time, opening count, and the packed mines and move
		// history as Base64 text, under request code 1.
		intent.putExtra("level", level);
		intent.putExtra("result", minefield.getElapsedTime());
		intent.putExtra("bbbv", minefield.countOpenings());
		intent.putExtra("mines", Base64Coder.encode(minefield.packMines(), false));
		intent.putExtra("gameLog", Base64Coder.encode(minefield.getHistoryBytes(), false));
		startActivityForResult(intent, 1);
	}

	/**
	 * @return level or null if level is custom
	 */
	private String currentLevel() {
		byte width = minefield.rows;
		byte height = minefield.columns;
		short mines = minefield.totalMines;
		String level;
		if (width == 8 && height == 8 && mines == 10) {
			level = "bg";
		} else if (width == 16 && height == 16 && mines == 40) {
			level = "im";
		} else if  (width == 16 && height == 30 && mines == 99) {
			level = "ex";
		} else {
			level = null;
		}
		return level;
	}
	
	final void updateZoomButtons() {
		int count = minefieldView.getCellSizesCount();
		if (count < 2) { //single size - no zooms
			zoomInButton.setVisibility(View.GONE);
			zoomOutButton.setVisibility(View.GONE);
		} else if (count < 3) { //2 sizes - single zoom button
			// With two sizes the zoom-out button is pinned to the parent's right edge instead of
			// sitting left of zoom-in.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) zoomOutButton.getLayoutParams();
			layoutParams.rightMargin = 3;
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
			
			zoomInButton.setVisibility(minefieldView.canZoomIn() ? View.VISIBLE : View.GONE);
			zoomOutButton.setVisibility(minefieldView.canZoomOut() ? View.VISIBLE : View.GONE);
		} else { //more than 2 sizes - two zoom buttons
			// The rules are reset here because these layout params may still hold the two-size
			// rules from an earlier call; addRule with 0 removes a rule.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) zoomOutButton.getLayoutParams();
			layoutParams.rightMargin = 0;
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			layoutParams.addRule(RelativeLayout.LEFT_OF, Id.zoomInButton);
			
			zoomInButton.setVisibility(View.VISIBLE);
			zoomOutButton.setVisibility(View.VISIBLE);
			
			zoomInButton.setEnabled(minefieldView.canZoomIn());
			zoomOutButton.setEnabled(minefieldView.canZoomOut());
		}
	}

	final void startTimer() {
		// The guard keeps an already running clock from being restarted, and removing callbacks
		// first prevents a second timer post.
		if (!minefield.isTiming()) {
			minefield.start();
			handler.removeCallbacks(timerTask);
			handler.postDelayed(timerTask, timerDelay());
			updateTimeLabel();
		}
	}

	final long timerDelay() {
		// The delay is 40 while the displayed value is below 10000 in magnitude (for example 9999)
		// and 90 from 10000 up. The absolute value covers the countdown going negative.
		return Math.abs(displayedTime()) < 10000 ? 40 : 90;
	}
	
	private void stopTimer() {
		// Pauses the field's clock, drops the pending timer post and shows the frozen time.
		minefield.pause();
		handler.removeCallbacks(timerTask);
		updateTimeLabel();
	}

	/**
	 * In countdown mode, with a best of 60000 and 15000 elapsed, this returns 45000. Custom levels
	 * count down from 999999, and the result goes negative once the best is passed.
	 */
	private int displayedTime() {
		int time = minefield.getElapsedTime();
		if (reverseTimer) {
			if (bestTime != -1) {
				time = bestTime - time;
			} else {
				time = 999999 - time;
			}
		}
		return time;
	}

	final void toggleMark() {
	    updateActionButton(!minefield.isQuestionMarks());
	}

	@Override
	public void onGameFinished() {
	    stopTimer();
	    newGameButton.setImageResource(minefield.won ? DrawableIds.smile_winer : DrawableIds.smile_loser);
	    String level = currentLevel();
	    if (level == null) {
	    	level = "custom";
	    }
	    EasyTracker.getTracker().trackEvent("Game", "Finished[level]", level, 0);
	    EasyTracker.getTracker().trackEvent("Game", "Finished[result]", String.valueOf(minefield.won), 0);
	    if (minefield.won) {
	        reportWin();
	    } else {
	    	// findMistake is only consulted after a loss; when it returns a cell, details about
	    	// the device and game are sent as tracking events.
	    	CellPosition wrongCell = minefield.findMistake();
	    	if (wrongCell != null) {
				EasyTracker tracker = EasyTracker.getTracker();
				tracker.trackEvent("WrongNumber", "Level", level, 0);
				tracker.trackEvent("WrongNumber", "DefActionIsMine", String.valueOf(minefield.isQuestionMarks()), 0);
				tracker.trackEvent("WrongNumber", "X", String.valueOf(wrongCell.row), 0);
				tracker.trackEvent("WrongNumber", "Y", String.valueOf(wrongCell.column), 0);
				tracker.trackEvent("WrongNumber", "WasRestored", String.valueOf(minefield.loaded), 0);
				tracker.trackEvent("WrongNumber", "AndroidVersion", Build.VERSION.RELEASE, 0);
				tracker.trackEvent("WrongNumber", "DeviceModel", Build.MODEL, 0);
				tracker.trackEvent("WrongNumber", "APKSource", new ParamsLoader(this).getString("config_apk_source"), 0);
	    	}
	    }
	}

    @Override
    public boolean isValidLayout(Minefield minefield) {
		// Accepts every mine layout the field proposes.
		return true;
    }

    @Override
    public void onFlagChanged() {
    	// Clamping to -99..999 keeps the "%03d" text at three characters: 7 shows as "007" and -5
    	// as "-05".
    	short minesRemaining = minefield.minesRemaining;
    	if (minesRemaining < -99) {
    		minesRemaining = -99;
    	}
    	if (minesRemaining > 999) {
    		minesRemaining = 999;
    	}
		minesTextView.setText(String.format("%03d", minesRemaining));
    }

	@Override
	public void onMinesPlaced() {
		startTimer();
	}

	protected void updateTimeLabel() {
		String newText = AppUtils.formatTime(displayedTime());
        if (!timeTextView.getText().toString().equalsIgnoreCase(newText)) {
            timeTextView.setText(newText);
        }
    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		// The volume case falls through to default on purpose: handled is already true there, so
		// super is skipped and volume keys never reach the system, on both press and release.
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// Toggles only on key down, so one press and release toggles once.
					toggleMark();
				}
				handled = true;
				
			default:
				if (!handled) {
					handled = super.dispatchKeyEvent(event);
				}
		}
		
		return handled;
	}

	protected void applyVibratorSetting() {
		// Vibration defaults to on when the setting was never saved.
		vibratorEnabled = getSharedPreferences("s", Context.MODE_PRIVATE).getBoolean("vbr", true);
    	minefieldView.setVibratorEnabled(vibratorEnabled);
    }

	SharedPreferences preferences;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLifecycle.getInstance().onCreate(this, savedInstanceState);
        // When the lifecycle tracker asks to finish, the layout and minefield are never created.
        if (ActivityLifecycle.getInstance().shouldFinish()) {
        	finish();
        } else {
			setContentView(Layout.game);
	        preferences = getSharedPreferences("lg", MODE_PRIVATE);
	        initViews();
	
	        // "u" is written only by onPause for a game that has mines placed and is not finished.
	        boolean unfinished = preferences.getBoolean("u", false);
	        if (unfinished) {
	        	continuePreviousGame();
	        } else {
	        	int width = 8;
				int height = 8;
				int mines = 10;
				Intent intent = getIntent();
				// Size and mine count from the launching intent override the 8 by 8, 10-mine
				// defaults key by key.
				if (intent != null) {
					Bundle extras = intent.getExtras();
					if (extras != null) {
						width = extras.getInt("width", width);
						height = extras.getInt("height", height);
						mines = extras.getInt("mines", mines);
					}
				}
	        	newGame(width, height, mines);
	        	SharedPreferences settingsPreferences = getSharedPreferences("s", MODE_PRIVATE);
	        	boolean showHelp = settingsPreferences.getBoolean("sh", true);
	        	if (showHelp) {
	        		// Dialog 3 is the help dialog built in onCreateDialog.
	        		showDialog(3);
	        	}
	        }
        }
    }

    private static final int DIALOG_GAME_OVER = 1;
    private static final int DIALOG_RESTART = 2;

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		switch(id) {
		case DIALOG_GAME_OVER:
			AlertDialog.Builder gameOverDialogBuilder = new AlertDialog.Builder(this);
			gameOverDialogBuilder.setIcon(DrawableIds.icon);
			gameOverDialogBuilder.setTitle(StringIds.continue_previous_game_title);
			gameOverDialogBuilder.setMessage(StringIds.continue_previous_game_text);
			gameOverDialogBuilder.setPositiveButton(StringIds.yes, new GameOverDialogListener(this));
			gameOverDialogBuilder.setNegativeButton(StringIds.no, null);
			dialog = gameOverDialogBuilder.create();
			break;
		case DIALOG_RESTART:
			AlertDialog.Builder restartDialogBuilder = new AlertDialog.Builder(this);
			restartDialogBuilder.setIcon(DrawableIds.icon);
			restartDialogBuilder.setTitle(StringIds.new_game);
			restartDialogBuilder.setMessage(StringIds.discard_current_game);
			restartDialogBuilder.setPositiveButton(StringIds.yes, new RestartDialogListener(this));
			restartDialogBuilder.setNegativeButton(StringIds.no, null);
			dialog = restartDialogBuilder.create();
		break;
		// Builds the help dialog with a listener for its "don't show again" choice.
		case 3:
			dialog = HelpDialogFactory.createHelpDialog(this, new DontShowAgainListener(this));
		}
		return dialog;
	}
	
    @Override
    protected void onPause() {
    	super.onPause();
    	ActivityLifecycle.getInstance().onPause(this);
		// The clock is stopped before the state is written, so the saved elapsed time is not still
		// running.
		if (minefield.minesPlaced && !minefield.finished) {
			stopTimer();
		}
		
		SharedPreferences.Editor editor = preferences.edit();
		// Clearing first removes a stale "u" flag, so a finished or unstarted game is not offered
		// for continuation next time.
		editor.clear();
		editor.putInt("w", minefield.rows);
		editor.putInt("h", minefield.columns);
		editor.putInt("mc", minefield.totalMines);
		
		if (minefield.minesPlaced && !minefield.finished) {
			editor.putBoolean("u", true);
		}
		
		editor.putFloat("sx", minefieldView.getVisibleRectLeft());
		editor.putFloat("sy", minefieldView.getVisibleRectTop());
		editor.putInt("zi", minefieldView.getCellSizeIndex());
		editor.putBoolean("aim", minefield.isQuestionMarks());
		editor.putString("s", minefield.saveState());
		// commit writes synchronously, so the state is on disk before the activity can be killed.
		editor.commit();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Resumes the clock only for a game that is underway; onMinesPlaced starts it otherwise.
    	if (minefield.minesPlaced && !minefield.finished) {
			startTimer();
		}
    	applyVibratorSetting();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	ActivityLifecycle.getInstance().onSaveInstanceState(this, outState);
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	ActivityLifecycle.getInstance().onStart(this);
    	// When the lifecycle tracker asks to finish, the session is reset before finishing and no
    	// page view is tracked.
    	if (ActivityLifecycle.getInstance().shouldFinish()) {
    		ActivityLifecycle.getInstance().resetSession();
    		finish();
    	} else {
    		EasyTracker.getTracker().trackPageView("/game");	
    	}
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	ActivityLifecycle.getInstance().onStop(this);
    }
}
