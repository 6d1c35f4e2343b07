/*
 * Reads the activity's minefield on every click, so it always follows whichever field the activity
 * currently holds.
 */
package com.sollenia.android.Minesweeper.base;

import android.view.View;

class MinefieldClickListener implements View.OnClickListener
{
	final GameActivity activity;

	MinefieldClickListener(GameActivity activity) {
		this.activity = activity;
	}

	/**
	 * A click on the field of a finished game offers the saved game (dialog 1); during play the
	 * view itself handles the tap.
	 */
	@Override
	public void onClick(View v)
	{
		if (activity.minefield.finished) {
			activity.showDialog(1);
		}
	}
}
