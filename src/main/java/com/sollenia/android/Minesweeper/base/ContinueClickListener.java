/*
 * Click listener that reopens the game activity with no size extras, through
 * MenuActivity.openContinueGame.
 */
package com.sollenia.android.Minesweeper.base;

import android.view.View;

class ContinueClickListener implements android.view.View.OnClickListener {
	ContinueClickListener(MenuActivity menu) {
		this.menu = menu;
	}

	public void onClick(View view) {
		menu.openContinueGame();
	}

	private final MenuActivity menu;
}
