/*
 * Game clock tick: refreshes the time label and reposts itself after timerDelay(), repeating until
 * removed from the handler.
 */
package com.sollenia.android.Minesweeper.base;

import android.os.SystemClock;

class GameTimerTask implements Runnable {

	final GameActivity activity;

	GameTimerTask(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.updateTimeLabel();
		activity.handler.postAtTime(this, SystemClock.uptimeMillis()
				+ activity.timerDelay());
	}

}
