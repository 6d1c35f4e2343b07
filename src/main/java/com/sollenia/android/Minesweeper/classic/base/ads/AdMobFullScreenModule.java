/*
 * Full-screen module built on a com.google.android.gms.ads.g object. It is enabled only when the
 * SDK is at least GINGERBREAD and a library check returns 0. The g object is created on the first
 * requestAd, with its unit id read from the app_config preferences and an AdMobFullScreenListener
 * attached. Later requests reuse it, and showInterstitial acts only while isReady holds.
 */
package com.sollenia.android.Minesweeper.classic.base.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.android.gms.ads.d_2;

public class AdMobFullScreenModule extends BaseFullScreenModule {
	
	private Activity activity;
	private com.google.android.gms.ads.g interstitial;
	
	public AdMobFullScreenModule(Activity activity) {
		super("admob");
		
		// Disabled modules never store the activity. They are not selected, and activate refuses
		// them.
		if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.GINGERBREAD || com.google.android.gms.common.d.a(activity) != 0) {
			setEnabled(false);
			return;
		}
		
		this.activity = activity;
		setEnabled(true);
	}
	
	private com.google.android.gms.ads.g createInterstitial() {
		
		SharedPreferences settings = activity.getSharedPreferences("app_config", 0);
		String unitId = settings.getString("ADMOB_UID_FS", "YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
		
		com.google.android.gms.ads.g interstitial = new com.google.android.gms.ads.g(activity);
		interstitial.a(unitId);
		interstitial.a(new AdMobFullScreenListener(this));
		return interstitial;
	}

	@Override
	public boolean isReady() {		
		return interstitial != null && interstitial.a();
	}

	@Override
	protected void requestAd() {		
		// Created once and then reused, so the unit id is read from preferences only on the first
		// request.
		if (interstitial == null)
			interstitial = createInterstitial();
		
		interstitial.a(new d_2().a());
	}

	@Override
	protected void showInterstitial() {		
		if (isReady())
			interstitial.b();
	}

	@Override
	protected void releaseAd() {
	}
}
