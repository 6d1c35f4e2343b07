/*
 * Opens the promotion link through CrossRefActivity.openLink and then finishes the activity, so
 * every tap leaves the screen.
 */
package com.sollenia.android.Minesweeper.classic.base;

import android.view.View;

class OpenLinkClickListener implements View.OnClickListener {

	private final CrossRefActivity activity;

	OpenLinkClickListener(CrossRefActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.openLink();
		activity.finish();
	}
}
