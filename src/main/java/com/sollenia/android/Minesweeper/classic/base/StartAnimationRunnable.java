/*
 * Starts the given animation drawable when run; CrossRefActivity posts it to the icon view so the
 * start waits until that view's queue reaches it.
 */
package com.sollenia.android.Minesweeper.classic.base;

import android.graphics.drawable.AnimationDrawable;

class StartAnimationRunnable implements Runnable {

	private final AnimationDrawable drawable;
	private final CrossRefActivity activity;

	StartAnimationRunnable(CrossRefActivity activity,
			AnimationDrawable drawable) {
		this.activity = activity;
		this.drawable = drawable;
	}

	public void run() {
		drawable.start();
	}

}
