/*
 * Registers the three full-screen modules in a fixed order; their names must differ or addModule
 * throws during construction.
 */
package com.sollenia.android.Minesweeper.classic.base.ads;

import android.app.Activity;

public class DefaultFullScreenModuleRegistry extends BaseFullScreenModuleRegistry {
	public DefaultFullScreenModuleRegistry(Activity activity) {
		addModule(new InMobiInterstitial(activity));
		addModule(new CrossPromoBanner(activity));
		addModule(new AdMobFullScreenModule(activity));
	}
}
