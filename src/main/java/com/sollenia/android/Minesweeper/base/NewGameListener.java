/*
 * Click listener that shows the new-game difficulty dialog (id 4) from the menu.
 */
package com.sollenia.android.Minesweeper.base;

import android.view.View;

class NewGameListener implements android.view.View.OnClickListener {
	NewGameListener(MenuActivity menu) {
		this.menu = menu;
	}

	public void onClick(View view) {
		menu.showDialog(4);
	}

	private final MenuActivity menu;
}
