/*
 * Registers the AdMob banner module before the InMobi one; their names must differ or addModule
 * throws.
 */
package com.sollenia.android.Minesweeper.classic.base.banner;

import android.app.Activity;

public class DefaultBannerModuleRegistry extends BannerModuleRegistry {
	public DefaultBannerModuleRegistry(Activity activity) {
		addModule(new AdMobBannerModule(activity));
		addModule(new InMobiBannerModule(activity));
	}
}
