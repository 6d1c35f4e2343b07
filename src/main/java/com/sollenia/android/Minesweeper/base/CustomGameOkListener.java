package com.sollenia.android.Minesweeper.base;

import android.content.DialogInterface;

/**
 * Reads the three seek bars when OK is pressed and starts that game.
 */
class CustomGameOkListener implements android.content.DialogInterface.OnClickListener {
	CustomGameOkListener(MenuActivity menu) {
		this.menu = menu;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		menu.startGame(((MenuActivity) menu).widthSeekBar.getValue(), ((MenuActivity) menu).heightSeekBar.getValue(),
				((MenuActivity) menu).minesSeekBar.getValue());
	}

	private final MenuActivity menu;
}
