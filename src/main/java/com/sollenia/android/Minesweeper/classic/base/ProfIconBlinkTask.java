/*
 * Runnable posted on ProfVersionLinkView's handler that calls back into its blink step each time
 * it fires.
 */
package com.sollenia.android.Minesweeper.classic.base;

class ProfIconBlinkTask implements Runnable {

	private final ProfVersionLinkView owner;

	ProfIconBlinkTask(ProfVersionLinkView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.blink();
	}

}
