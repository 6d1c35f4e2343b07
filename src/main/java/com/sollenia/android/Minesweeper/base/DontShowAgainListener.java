/*
 * Dialog button handler that stores false under "sh" in the "s" preferences and commits
 * synchronously, whichever button triggers it.
 */
package com.sollenia.android.Minesweeper.base;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class DontShowAgainListener implements
		android.content.DialogInterface.OnClickListener {
	final GameActivity activity;

	DontShowAgainListener(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor editor = activity.getSharedPreferences(
				"s", 0).edit();
		editor.putBoolean("sh", false);
		editor.commit();
	}
}
