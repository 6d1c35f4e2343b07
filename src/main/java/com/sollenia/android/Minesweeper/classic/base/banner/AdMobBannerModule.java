/*
 * Banner module around a com.google.android.gms.ads.f view, supported only when the SDK is at
 * least GINGERBREAD and a library check returns 0. createView builds the view with the unit id
 * from app_config, attaches the shared AdMobBannerListener and starts a request before returning
 * it. pause, resume and destroy forward to the view while it exists.
 */
package com.sollenia.android.Minesweeper.classic.base.banner;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e_2;

public class AdMobBannerModule extends BaseAdModule {

	private Activity activity;	
	private a_2 listener = new AdMobBannerListener(this);
	private com.google.android.gms.ads.f adView;
	
	public AdMobBannerModule(Activity activity) {
		super("admob");
		this.activity = activity;
		if(Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD &&
                com.google.android.gms.common.d.a(activity) == 0)
			setSupported(true);
		else
			setSupported(false);
	}

	@Override
	protected View createView() {		
		SharedPreferences settings = activity.getSharedPreferences("app_config", 0);
		String unitId = settings.getString("ADMOB_UID_BN", "YOUR_ADMOB_BANNER_UNIT_ID");
		
		adView = new com.google.android.gms.ads.f(activity);
		adView.setAdSize(e_2.g);
		adView.setAdUnitId(unitId);
		adView.setAdListener(listener);
		adView.a(new d_2().a());
		return adView;
	}

	@Override
	protected void onPause() {
		if (adView != null)
			adView.b();
	}

	@Override
	protected void onResume() {
		if (adView != null)
			adView.c();
	}

	@Override
	protected void destroyAd() {
		if (adView != null) {
			adView.a();
			// Clearing the field lets onPause and onResume skip a destroyed view.
			adView = null;
		}		
	}
}
