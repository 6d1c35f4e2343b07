package com.sollenia.android.Minesweeper.classic.base.ads;

import android.view.KeyEvent;

/**
 * In BaseFullScreenModule, activate must precede loadAd and showAd, which throw otherwise.
 */
public interface FullScreenModule {

	String getName();

	boolean isEnabled();		

	boolean isActivated();
	void activate(FullScreenModuleListener listener);
	void deactivate();	
	
	boolean isLoading();
	void loadAd();	

	boolean isReady();
	void showAd();
	void release();	
			
	void onPause();
	void onResume();
	
	boolean dispatchKeyEvent(int keyCode, KeyEvent event);
}
