package com.sollenia.android.Minesweeper.base;

import android.content.DialogInterface;

class GameOverDialogListener implements android.content.DialogInterface.OnClickListener
{	
	final GameActivity activity;
	
	GameOverDialogListener(GameActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * After restoring, the timer restarts only if the restored field is over and not won.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.restoreGame();
		if (activity.minefield.over && !activity.minefield.won) {
			activity.startTimer();
		}
	}	
}
