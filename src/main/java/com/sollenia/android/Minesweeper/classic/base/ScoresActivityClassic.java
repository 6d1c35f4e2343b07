/*
 * Adds banner and full-screen ads to the base scores screen, passing "lb" where the menu passes
 * "menu". The banner manager is built in setupContent and the full-screen one in onCreate after
 * super, each only for unlicensed installs. The lifecycle callbacks forward pause, resume,
 * background, foreground and teardown calls to whichever managers exist.
 */
package com.sollenia.android.Minesweeper.classic.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.sollenia.android.Minesweeper.base.Id;
import com.sollenia.android.Minesweeper.base.ParamsLoader;
import com.sollenia.android.Minesweeper.base.ScoresActivity;
import com.sollenia.android.Minesweeper.classic.base.ads.DefaultFullScreenModuleRegistry;
import com.sollenia.android.Minesweeper.classic.base.ads.FullScreenAdManager;
import com.sollenia.android.Minesweeper.classic.base.banner.BannerAdManager;
import com.sollenia.android.Minesweeper.classic.base.banner.DefaultBannerModuleRegistry;

public class ScoresActivityClassic extends ScoresActivity {

	private BannerAdManager bannerAds;
	private FullScreenAdManager fullscreenAds;

	@Override
	protected void setupContent() {
		if (!LicenseChecker.isLicensed(this)) {
			ViewGroup container = (ViewGroup) findViewById(Id.adViewContainer);
			bannerAds = new BannerAdManager(this,
					"lb", container,
					new DefaultBannerModuleRegistry(this));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Restarts the banner on every configuration change; the field is null on licensed
		// installs.
		if (bannerAds != null) {
			bannerAds.restart();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// fullscreen ads
		ParamsLoader paramsLoader = new ParamsLoader(this);
		if (paramsLoader.getBoolean("config_fs_cross_ref_enabled")
				&& !LicenseChecker.isLicensed(this)) {
			// No show listener is passed here, unlike the menu.
			fullscreenAds = new FullScreenAdManager(this,
					"lb",
					new DefaultFullScreenModuleRegistry(this), null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The banner manager is destroyed, while the full-screen manager is only reset.
		if (bannerAds != null) {
			bannerAds.destroy();
		}

		if (fullscreenAds != null) {
			fullscreenAds.reset();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key events go to the full-screen manager first; true from it means the scores screen
		// skips its own handling.
		if (fullscreenAds != null && fullscreenAds.dispatchKeyEvent(this, keyCode, event)) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// onPause/onResume map to the full-screen manager's background and foreground calls, while
		// onStop/onStart map to its pause and resume.
		if (fullscreenAds != null) {
			fullscreenAds.onBackground();
		}

		if (bannerAds != null) {
			bannerAds.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (fullscreenAds != null) {
			fullscreenAds.onForeground();
		}

		if (bannerAds != null) {
			bannerAds.resume();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (fullscreenAds != null) {
			fullscreenAds.resume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (fullscreenAds != null) {
			fullscreenAds.pause();
		}
	}
}
