/*
 * Shows the custom parameters dialog (id 1), then dismisses the new-game dialog (id 4).
 */
package com.sollenia.android.Minesweeper.base;

import android.view.View;

class CustomListener implements android.view.View.OnClickListener {
	CustomListener(MenuActivity menu) {
		this.menu = menu;
	}

	public void onClick(View view) {
		menu.showDialog(1);
		menu.dismissDialog(4);
	}

	private final MenuActivity menu;
}
