/*
 * Bridges a plain SeekBar's progress callbacks to ExtSeekBar, turning user drags into values in
 * the bar's own range.
 */
package com.sollenia.android.Minesweeper.base;

import android.widget.SeekBar;

class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

	final ExtSeekBar bar;

	SeekBarChangeListener(ExtSeekBar bar) {
		this.bar = bar;
	}

	/**
	 * Progress is the offset from the bar's minimum. Changes made by setValue itself are not
	 * from the user and are ignored.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			// For example, with minValue 5 a progress of 3 sets the value 8.
			bar.setValue(bar.minValue + progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
