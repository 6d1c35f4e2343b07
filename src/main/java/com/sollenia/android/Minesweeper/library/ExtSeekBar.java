/*
 * Labelled seek bar that maps an integer range [min, max] onto a SeekBar whose progress runs 0 to
 * max - min, with the bounds and current value shown in text views. Bound changes go through
 * updateViews, which re-applies the stored value through setValue. setValue clamps the value,
 * updates the label, calls the listener only on a real change, and syncs the bar's progress.
 */
package com.sollenia.android.Minesweeper.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sollenia.android.Minesweeper.R;

public class ExtSeekBar extends LinearLayout {

	private TextView minText, maxText, valueText;
	private SeekBar seekBar;
	int min;
	private int max, value;
	private ValueChangeListener listener;

	/**
	 * Re-running setValue on the stored value clamps it into the new range; value 80 with max
	 * lowered to 50 becomes 50 and notifies the listener.
	 */
	private void updateViews() {
		minText.setText(String.valueOf(min));
		maxText.setText(String.valueOf(max));
		seekBar.setMax(max - min);
		setValue(value);
	}

	public final int getValue() {
		return value;
	}

	public final void setMin(int min) {
		if (this.min != min) {
			this.min = min;
			updateViews();
		}
	}

	public final void setListener(ValueChangeListener listener) {
		this.listener = listener;
	}

	public final void setMax(int max) {
		if (this.max != max) {
			this.max = max;
			updateViews();
		}
	}

	public final void setValue(int value) {
		if (value < min) {
			value = min;
		}
		if (value > max) {
			value = max;
		}

		// Setting the same value again leaves the label alone and does not notify.
		if (this.value != value) {
			this.value = value;
			valueText.setText(String.valueOf(this.value));
			if (listener != null) {
				listener.onValueChanged();
			}
		}

		// Progress is offset by min and is synced even when the value is unchanged, because the
		// bar's range may have moved; min 10 and value 25 give progress 15.
		int progress = this.value - min;
		if (seekBar.getProgress() != progress) {
			seekBar.setProgress(progress);
		}
	}

	public ExtSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ext_seek_bar, this);
		minText = (TextView) findViewById(R.id.minTextView);
		maxText = (TextView) findViewById(R.id.maxTextView);
		valueText = (TextView) findViewById(R.id.valueTextView);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		min = 0;
		max = 100;
		// -1 lies outside 0 to 100, so the first updateViews clamps it to 0, sees a change and
		// fills the value label while no listener is set yet.
		value = -1;
		updateViews();
		seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The child views are enabled separately because changing the LinearLayout's own enabled
		// state does not change its children's.
		super.setEnabled(enabled);
		seekBar.setEnabled(enabled);
		minText.setEnabled(enabled);
		maxText.setEnabled(enabled);
		valueText.setEnabled(enabled);
	}
}
