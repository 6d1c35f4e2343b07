/*
 * Recomputes the custom game's mine limit each time the height seek bar value changes.
 */
package com.sollenia.android.Minesweeper.base;

class HeightChangedListener implements ExtSeekBarValueChangedListener {
	HeightChangedListener(MenuActivity menu) {
		this.menu = menu;
	}

	public void onValueChanged() {
		menu.updateMinesLimit();
	}

	private final MenuActivity menu;
}
