/*
 * In BaseAdModule, a view's first result is reported as a load or load failure, and later ones as
 * updates.
 */
package com.sollenia.android.Minesweeper.classic.base.banner;

public interface AdModuleListener {	
	void onLoaded(AdModule sender);
	void onLoadFailed(AdModule sender, String errorDetails);
	void onUpdated(AdModule sender);
	void onUpdateFailed(AdModule sender, String errorDetails);
	void onClicked(AdModule sender);
}
