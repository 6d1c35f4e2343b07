/*
 * A Runnable that the Handler runs each frame; each run advances the view once.
 */
package com.sollenia.android.Minesweeper.base;

class FrameTask implements Runnable
{
	final BubbleView view;

	FrameTask(BubbleView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.advance();
	}
}
