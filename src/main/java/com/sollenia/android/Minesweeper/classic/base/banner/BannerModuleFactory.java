/*
 * Banner module lookup by name; BannerAdManager.destroy calls resetAll.
 */
package com.sollenia.android.Minesweeper.classic.base.banner;

public interface BannerModuleFactory {
	AdModule getModule(String moduleName);
	void resetAll();
}
