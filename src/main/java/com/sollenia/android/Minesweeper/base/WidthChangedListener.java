/*
 * Recomputes the custom game's mine limit each time the width seek bar value changes.
 */
package com.sollenia.android.Minesweeper.base;

class WidthChangedListener implements ExtSeekBarValueChangedListener {
	WidthChangedListener(MenuActivity menu) {
		this.menu = menu;
	}

	public void onValueChanged() {
		menu.updateMinesLimit();
	}

	private final MenuActivity menu;
}
