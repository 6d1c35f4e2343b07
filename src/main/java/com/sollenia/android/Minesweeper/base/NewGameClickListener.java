/*
 * Click handler for GameActivity's new-game button, choosing between a confirmation dialog and an
 * immediate restart from the state of the activity's current minefield.
 */
package com.sollenia.android.Minesweeper.base;

import android.view.View;

class NewGameClickListener implements View.OnClickListener
{
	final GameActivity activity;

	NewGameClickListener(GameActivity activity) {
		this.activity = activity;
	}

	/**
	 * A game under way is only discarded after the restart dialog (2) confirms it; otherwise a new
	 * game of the same size starts at once.
	 */
	@Override
	public void onClick(View v)
	{
		Minefield minefield = activity.minefield;
		// A field with no mines placed yet, or a finished one, counts as nothing to lose.
		if (minefield.minesPlaced && !minefield.finished) {
			activity.showDialog(2);
		} else {
			activity.newGame(minefield.rows, minefield.columns, minefield.totalMines);
		}
	}
}
