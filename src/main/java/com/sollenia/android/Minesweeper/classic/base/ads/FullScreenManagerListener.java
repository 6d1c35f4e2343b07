/*
 * Relays module results to FullScreenAdManager. A load is tracked and followed by tryShow(true). A
 * failure moves to the next enabled module and loads it only when advanceToNext did not wrap
 * around. A click is only tracked.
 */
package com.sollenia.android.Minesweeper.classic.base.ads;

class FullScreenManagerListener implements FullScreenModuleListener {
	final FullScreenAdManager manager;
	
	FullScreenManagerListener(FullScreenAdManager manager) {
		this.manager = manager;		
	}
	
	@Override
	public void onLoaded(FullScreenModule module) {
		String fgbg = manager.foreground ? "[fg]" : "[bg]";
		manager.trackEvent("loaded " + fgbg, manager.loadStartedAt);
		manager.tryShow(true);
	}
	
	@Override
	public void onLoadFailed(FullScreenModule module, String errorDetails) {
		manager.trackEvent("fail: " + errorDetails, manager.loadStartedAt);		
		if (manager.advanceToNext())
			manager.loadCurrent();
	}
	
	@Override
	public void onClicked(FullScreenModule module) {
		manager.trackEvent("click", 0);		
	}
}
