package com.sollenia.android.Minesweeper.classic.base.ads;

import android.view.KeyEvent;

/**
 * In BaseFullScreenModule, activate2 must precede loadAd2 and showAd2, which throw otherwise.
 */
public interface FullScreenModule {

	String getName();

	boolean isEnabled();		

	boolean isActivated();
	void activate2(FullScreenModuleListener leiListener);
	void deactivate2();	
	
	boolean isLoading();
	void loadAd2();	

	boolean isReady();
	void showAd2();
	void release();	
			
	void onPause();
	void onResume();
	
	boolean dispatchKeyEvent(int keyCode, KeyEvent event);
}
