/*
 * Implements com.inmobi.b.d for InMobiBannerModule. The a overload with a Map forwards a click,
 * the one with com.inmobi.b.e forwards an error via toString, and the one with only the view
 * forwards a load. b, c and d do nothing.
 */
package com.sollenia.android.Minesweeper.classic.base.banner;

import com.inmobi.b.a_2;

import java.util.Map;

class InMobiBannerListener implements com.inmobi.b.d {
	final InMobiBannerModule module;
	
	InMobiBannerListener(InMobiBannerModule module) {
		this.module = module;
	}

	@Override
	public void a(a_2 imb, Map info) {		
		module.notifyClicked();
	}

	@Override
	public void a(a_2 imb, com.inmobi.b.e errorCode) {
		module.notifyError(errorCode.toString());
	}

	@Override
	public void a(a_2 imb) {
		module.notifyLoaded();
	}
	
	@Override
	public void b(a_2 imb) {}

	@Override
	public void c(a_2 imb) {}

	@Override
	public void d(a_2 imb) {}
}
