/*
 * Dismisses the new-game dialog (id 4) and starts a 16 by 16 game with 40 mines.
 */
package com.sollenia.android.Minesweeper.base;

import android.view.View;

class IntermediateListener implements android.view.View.OnClickListener {
	IntermediateListener(MenuActivity menu) {
		this.menu = menu;
	}

	public void onClick(View view) {
		menu.dismissDialog(4);
		menu.startGame(16, 16, 40);
	}

	private final MenuActivity menu;
}
