/*
 * Callbacks through which a full-screen module reports a load, a load failure or a click.
 */
package com.sollenia.android.Minesweeper.classic.base.ads;

public interface FullScreenModuleListener {	
	void onLoaded(FullScreenModule sender);
	void onLoadFailed(FullScreenModule sender, String errorDetails);
	void onClicked(FullScreenModule sender);
}
