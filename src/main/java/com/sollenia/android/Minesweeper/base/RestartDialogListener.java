/*
 * Dialog button handler that starts a new game with the current minefield's rows, columns and
 * total mines, repeating the same board setup.
 */
package com.sollenia.android.Minesweeper.base;

import android.content.DialogInterface;

class RestartDialogListener implements android.content.DialogInterface.OnClickListener {
	final GameActivity activity;

	RestartDialogListener(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.newGame(
				activity.minefield.rows,
				activity.minefield.columns,
				activity.minefield.totalMines);
	}
}
