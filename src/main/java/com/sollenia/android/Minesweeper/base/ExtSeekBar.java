/*
 * Builds a compound slider that shows its minimum, maximum and current value as text around a
 * SeekBar. The SeekBar counts offsets from the minimum, so its range is max minus min and its
 * progress is value minus min. setValue clamps the value and keeps the label and slider in step,
 * while setMin and setMax rebuild the labels and re-clamp through refreshLabels. The registered
 * listener is called only when the stored value actually changes.
 */
package com.sollenia.android.Minesweeper.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class ExtSeekBar extends LinearLayout {

    private TextView minLabel, maxLabel;
    private TextView valueLabel;
    private SeekBar slider;
    int minValue;
    private int maxValue;

	private int value;
	private ExtSeekBarValueChangedListener listener;

    public ExtSeekBar(Context context) {
        super(context);
        init(context, null);
    }

    public ExtSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    
    private void refreshLabels() {
		minLabel.setText(String.valueOf(minValue));
		maxLabel.setText(String.valueOf(maxValue));
	    slider.setMax(maxValue - minValue);
	    setValue(value);
	}

    private void init(Context context, AttributeSet attrs) {
		((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				Layout.ext_seek_bar, this);
	    
		minLabel = (TextView) findViewById(Id.minTextView);
	    maxLabel = (TextView) findViewById(Id.maxTextView);
	    valueLabel = (TextView) findViewById(Id.valueTextView);
	    slider = (SeekBar) findViewById(Id.seekBar);

	    minValue = 0;
	    maxValue = 100;
		// Starting at -1, below the initial minimum of 0, means the first setValue from
		// refreshLabels clamps to 0, sees a change and writes the value label.
		value = -1;
	    
		refreshLabels();
	    
	    slider.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
	}

    public int getMax() {
		return maxValue;
	}

	public int getMin() {
		return minValue;
	}

	public int getValue() {
		return value;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		slider.setEnabled(enabled);
		minLabel.setEnabled(enabled);
		maxLabel.setEnabled(enabled);
		valueLabel.setEnabled(enabled);
	}

	public void setMax(int max) {
		if (this.maxValue != max) {
			this.maxValue = max;
			refreshLabels();
		}
	}

	public void setMin(int min) {
		if (this.minValue != min) {
			this.minValue = min;
			refreshLabels();
		}
	}
	
	public void setOnExtSeekBarValueChangedListener(ExtSeekBarValueChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Example with min 5 and max 20: setValue(30) stores 20 and sets progress to 15; setValue(2)
	 * stores 5 and sets progress to 0.
	 */
	public void setValue(int value) {
        if (value < minValue)
        	value = minValue;
        if (value > maxValue)
        	value = maxValue;
        
        // The label and listener update only on a real change, but progress is still checked so
        // the slider follows a changed minimum even when the value stays the same.
        if (this.value != value) {
	    	this.value = value;
	    	updateValueLabel();
        }
        
        int progress = this.value - minValue;
        if (slider.getProgress() != progress) {
        	slider.setProgress(progress);
        }
    }

    private void updateValueLabel() {
		valueLabel.setText(String.valueOf(value));
		if (listener != null) {
			listener.onValueChanged();
		}
	}
}
