/*
 * Module lookup by name, plus the reset, key dispatch, pause and resume calls that the manager
 * forwards unchanged.
 */
package com.sollenia.android.Minesweeper.classic.base.ads;

import android.view.KeyEvent;

public interface FullScreenModuleRegistry {
	FullScreenModule getModule(String moduleName);
	void reset();
	boolean dispatchKeyEvent(int keyCode, KeyEvent event);
	void pause();	
	void resume();
}
