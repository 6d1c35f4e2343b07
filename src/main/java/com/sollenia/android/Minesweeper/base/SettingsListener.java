/*
 * Click listener that opens the activity's options menu from the settings button.
 */
package com.sollenia.android.Minesweeper.base;

import android.view.View;

class SettingsListener implements android.view.View.OnClickListener {
	SettingsListener(MenuActivity menu) {
		this.menu = menu;
	}

	public void onClick(View view) {
		menu.openOptionsMenu();
	}

	private final MenuActivity menu;
}
