/*
 * On click, dismisses the new-game dialog (id 4) and starts an 8 by 8 game with 10 mines.
 */
package com.sollenia.android.Minesweeper.base;

import android.view.View;

class BeginnerListener implements android.view.View.OnClickListener {
	BeginnerListener(MenuActivity menu) {
		this.menu = menu;
	}

	public void onClick(View view) {
		menu.dismissDialog(4);
		menu.startGame(8, 8, 10);
	}

	private final MenuActivity menu;
}
