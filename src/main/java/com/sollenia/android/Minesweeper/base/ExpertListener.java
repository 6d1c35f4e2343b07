/*
 * Dismisses the new-game dialog (id 4) and starts a game of width 16, height 30 and 99 mines.
 */
package com.sollenia.android.Minesweeper.base;

import android.view.View;

class ExpertListener implements android.view.View.OnClickListener {
	ExpertListener(MenuActivity menu) {
		this.menu = menu;
	}

	public void onClick(View view) {
		menu.dismissDialog(4);
		menu.startGame(16, 30, 99);
	}

	private final MenuActivity menu;
}
