package com.sollenia.android.Minesweeper.base;

import android.content.DialogInterface;

class GameOverDialogListener implements android.content.DialogInterface.OnClickListener
{	
	final GameActivity activity;
	
	GameOverDialogListener(GameActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * After restoring, a game under way gets its timer back, as onResume gives it.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.continuePreviousGame();
		if (activity.minefield.minesPlaced && !activity.minefield.finished) {
			activity.startTimer();
		}
	}	
}
