/*
 * Closes the full-screen promotion activity when its close button is tapped, without opening the
 * link.
 */
package com.sollenia.android.Minesweeper.classic.base;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

	private final CrossRefActivity activity;

	FinishClickListener(CrossRefActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.finish();
	}
}
