/*
 * Runnable that starts the given AnimationDrawable when run, so a caller can post the start to a
 * UI queue instead of calling it directly.
 */
package com.sollenia.android.Minesweeper.classic.base;

import android.graphics.drawable.AnimationDrawable;

class AnimationStarter implements Runnable {

	private final MenuActivityClassic activity;
	private final AnimationDrawable drawable;

	AnimationStarter(MenuActivityClassic activity, AnimationDrawable drawable) {
		this.activity = activity;
		this.drawable = drawable;
	}

	@Override
	public void run() {
		drawable.start();
	}

}
