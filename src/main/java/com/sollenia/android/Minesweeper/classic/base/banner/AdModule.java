/*
 * Banner module contract; in BaseAdModule, attachView creates the view and destroy drops it.
 */
package com.sollenia.android.Minesweeper.classic.base.banner;

import android.view.View;

public interface AdModule {
	String getName();		
	View attachView(AdModuleListener listener);
	boolean isSupported();
	View getView();
	void destroy();	
	void reset();
	void pause();
	void resume();
}
