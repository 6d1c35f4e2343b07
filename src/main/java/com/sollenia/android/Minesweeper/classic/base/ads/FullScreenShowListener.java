/*
 * Asked before each show; calling cancel on the argument stops that show.
 */
package com.sollenia.android.Minesweeper.classic.base.ads;

public interface FullScreenShowListener {
	void onBeforeShow(ShowCancellation cancellation);
}
