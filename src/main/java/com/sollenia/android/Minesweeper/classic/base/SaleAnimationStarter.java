/*
 * Runnable that starts the sale badge animation when run; ProfVersionLinkView posts it to the
 * badge view instead of starting the drawable inline.
 */
package com.sollenia.android.Minesweeper.classic.base;

import android.graphics.drawable.AnimationDrawable;

class SaleAnimationStarter implements Runnable {

	private final ProfVersionLinkView owner;
	private final AnimationDrawable drawable;

	SaleAnimationStarter(ProfVersionLinkView owner, AnimationDrawable drawable) {
		this.owner = owner;
		this.drawable = drawable;
	}

	@Override
	public void run() {
		drawable.start();
	}
}
