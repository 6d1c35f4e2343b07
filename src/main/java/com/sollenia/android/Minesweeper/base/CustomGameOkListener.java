/*
 * OK handler of the custom game dialog: it starts a game from the current width, height and mine
 * seek bar values, read from MenuActivity's package-private fields.
 */
package com.sollenia.android.Minesweeper.base;

import android.content.DialogInterface;

class CustomGameOkListener implements android.content.DialogInterface.OnClickListener {
	CustomGameOkListener(MenuActivity menu) {
		this.menu = menu;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		menu.startGame(menu.widthSeekBar.getValue(), menu.heightSeekBar.getValue(),
				menu.minesSeekBar.getValue());
	}

	private final MenuActivity menu;
}
