/*
 * Forwards the three overridden a_2 callbacks to AdMobBannerModule's notify methods, passing the
 * integer error code as a string.
 */
package com.sollenia.android.Minesweeper.classic.base.banner;

import com.google.android.gms.ads.a_2;

class AdMobBannerListener extends a_2 {
	final AdMobBannerModule module;
	
	AdMobBannerListener(AdMobBannerModule module) {
		this.module = module;
	}
	
	@Override
	public void a() {
		module.notifyLoaded();
	}
	
	@Override
	public void a(int errorCode) {
		module.notifyError(String.valueOf(errorCode));
	}
	
	@Override
	public void d() {
		module.notifyClicked();
	}
}
