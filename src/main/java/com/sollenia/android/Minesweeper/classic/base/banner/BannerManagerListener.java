/*
 * Turns banner module callbacks into tracked events. Only a failed first load changes state, by
 * asking the manager to show the next supported module. Load events are timed from shownAt, and
 * update events are not.
 */
package com.sollenia.android.Minesweeper.classic.base.banner;

class BannerManagerListener implements AdModuleListener {
	
	final BannerAdManager manager;
	
	BannerManagerListener(BannerAdManager manager) {
		this.manager = manager; 
	}

	@Override
	public void onLoaded(AdModule module) {		
		manager.trackEvent("loaded", manager.shownAt);
	}

	@Override
	public void onLoadFailed(AdModule module, String errorDetails) {
		manager.trackEvent("fail_load: " + errorDetails, manager.shownAt);
		manager.showNext();
	}

	@Override
	public void onUpdated(AdModule module) {
		manager.trackEvent("updated", 0);
	}

	@Override
	public void onUpdateFailed(AdModule module, String errorDetails) {
		manager.trackEvent("fail_update: " + errorDetails, 0);		
	}

	@Override
	public void onClicked(AdModule module) {
		manager.trackEvent("click", 0);		
	}
}
