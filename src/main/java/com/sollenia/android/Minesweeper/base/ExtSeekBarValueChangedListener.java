/*
 * A single callback with no arguments, so nothing about the new value is passed with it.
 */
package com.sollenia.android.Minesweeper.base;

/**
 * Told by ExtSeekBar whenever its value changes, also when a new min or max clamps it.
 */
public interface ExtSeekBarValueChangedListener {

	public void onValueChanged();
}
