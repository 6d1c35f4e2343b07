/*
 * Forwards the three overridden a_2 callbacks to the owning AdMobFullScreenModule's notify
 * methods, turning the integer error code into a string for notifyLoadFailed.
 */
package com.sollenia.android.Minesweeper.classic.base.ads;

import com.google.android.gms.ads.a_2;

class AdMobFullScreenListener extends a_2 {
	final AdMobFullScreenModule module;
	
	AdMobFullScreenListener(AdMobFullScreenModule module) {
		this.module = module;
	}
	
	@Override
	public void a() {
		module.notifyLoaded();
	}
	
	@Override
	public void a(int errorCode) {
		module.notifyLoadFailed(String.valueOf(errorCode));
	}
	
	@Override
	public void d() {
		module.notifyClicked();
	}
}
