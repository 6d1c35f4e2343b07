/*
 * Forwards every click on the view it is attached to into GameActivity.toggleMark, using the
 * activity it was built with.
 */
package com.sollenia.android.Minesweeper.base;

import android.view.View;

class ActionClickListener implements View.OnClickListener
{
	final GameActivity activity;

	ActionClickListener(GameActivity activity) {
		this.activity = activity;
	}

	/**
	 * Swaps what a tap and a long press do (open or flag).
	 */
	@Override
	public void onClick(View v)
	{
		activity.toggleMark();
	}
}
