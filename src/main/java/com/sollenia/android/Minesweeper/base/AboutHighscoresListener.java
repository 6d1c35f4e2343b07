/*
 * Click listener that opens the highscores screen through MenuActivity.openHighscores, whatever
 * view was clicked.
 */
package com.sollenia.android.Minesweeper.base;

import android.view.View;

class AboutHighscoresListener implements android.view.View.OnClickListener {
	AboutHighscoresListener(MenuActivity menu) {
		this.menu = menu;
	}

	public void onClick(View view) {
		menu.openHighscores();
	}

	private final MenuActivity menu;
}
