/*
 * Zoom-out button handler that calls the minefield view's zoomOut, then has the activity
 * re-evaluate which zoom buttons are usable.
 */
package com.sollenia.android.Minesweeper.base;

import android.view.View;

class ZoomOutClickListener implements View.OnClickListener
{
	final GameActivity activity;

	ZoomOutClickListener(GameActivity activity) {
		this.activity = activity;
	}

	/**
	 * Zoom buttons are refreshed after every change to the minefield view.
	 */
	@Override
	public void onClick(View v)
	{
		activity.minefieldView.zoomOut();
		activity.updateZoomButtons();
	}
}
