/*
 * Horizontal link view with a blinking icon: each toggleIcon call swaps the icon image, flips the
 * open flag and reschedules one blink task on a Handler made on the creating thread. The closed
 * image is held for 100 ms and the open one for a random interval. The pending task is dropped
 * when the view leaves its window.
 */
package com.sollenia.android.Minesweeper;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Random;

public class ProfVersionLinkView extends LinearLayout {

	private Handler handler;
	private Runnable blinkTask;
	private boolean isIconOpen;
	private ImageView icon;
	private Random random;

	final void toggleIcon() {
		int delay;
		if (isIconOpen) {
			icon.setImageResource(R.drawable.small_prof_icon_close);
			delay = 100;
		} else {
			icon.setImageResource(R.drawable.small_prof_icon);
			// The open interval is 300 + nextInt(6700), so 300 to 6999 ms; a draw of 1200 keeps
			// the icon open for 1.5 s.
			delay = 300 + random.nextInt(6700);
		}
		// Removing before posting keeps at most one pending post of the task, so repeated calls
		// never stack timers.
		handler.removeCallbacks(blinkTask);
		handler.postDelayed(blinkTask, delay);
		// Flipped last, so the flag names the image just set: false here means the closed image
		// was shown.
		isIconOpen = !isIconOpen;
	}

	public ProfVersionLinkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ProfVersionLinkView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setFocusable(true);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.prof_version_link, this);
		
		handler = new Handler();
		blinkTask = new BlinkRunnable(this);
		isIconOpen = false;
		icon = (ImageView) findViewById(R.id.imageView);
		random = new Random();
		// The flag starts false, so this first call shows the open icon and schedules the first
		// blink.
		toggleIcon();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels the pending post so no blink is queued after the view is detached.
		handler.removeCallbacks(blinkTask);
	}
}
