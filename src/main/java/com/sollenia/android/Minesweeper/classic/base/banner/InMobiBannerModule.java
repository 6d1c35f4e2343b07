/*
 * Banner module whose view is a com.inmobi.b.a_2, built with a placement id and a size code chosen
 * from screen metrics. Below GINGERBREAD the constructor marks the module unsupported and stops.
 * Otherwise it reads both ids from app_config, passes the app id to g_2.a and marks the module
 * supported. createView builds the view, attaches the shared InMobiBannerListener and calls its
 * a() before returning it.
 */
package com.sollenia.android.Minesweeper.classic.base.banner;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import com.inmobi.a.g_2;

public class InMobiBannerModule extends BaseAdModule {

	private Activity activity;	
	private com.inmobi.b.a_2 adView;
	private com.inmobi.b.d listener = new InMobiBannerListener(this);
	private String placementId;
	
	public InMobiBannerModule(Activity activity) {
		super("inmobi");
		if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.GINGERBREAD) {
			setSupported(false);
			return;
		}
		
		this.activity = activity;
		
		SharedPreferences settings = activity.getSharedPreferences("app_config", 0);
		placementId = settings.getString("IMBPID_BN", "YOUR_INMOBI_BANNER_PLACEMENT_ID");
		String inmobiAppId = settings.getString("IMBPID", "YOUR_INMOBI_APP_ID");
		g_2.a(activity, inmobiAppId);
		setSupported(true);
	}
	
	// Picks the largest banner size that fits on the screen
	private int selectAdSize() {
		DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();		
		double density = displayMetrics.density;
		double screenWidth = displayMetrics.widthPixels; 
		double screenHeight = displayMetrics.heightPixels;
		
		final int SIZE_TABLET = 11;		
		final int SIZE_LARGE  = 12;
		final int SIZE_NORMAL = 15;
		
		int[][] sizes = {			
	        { SIZE_TABLET, 728, 90 },		
	        { SIZE_LARGE,  468, 60 },
	        { SIZE_NORMAL, 320, 50 }
		};
		
		// Sizes are checked largest first, in density-scaled pixels. With density 2 on a 1080x1920
		// screen, 728*2 = 1456 is rejected, while 468*2 = 936 and 60*2 = 120 fit, so SIZE_LARGE is
		// returned.
		for (int i = 0; i < sizes.length; i++) {
			if (sizes[i][1] * density <= screenWidth && sizes[i][2] * density <= screenHeight)
				return sizes[i][0];			
		}
		
		// Reached when even 320x50 does not fit; SIZE_NORMAL is returned anyway.
		return SIZE_NORMAL;
	}

	@Override
	protected View createView() {		
		adView = new com.inmobi.b.a_2(activity, placementId, selectAdSize());
		adView.setIMBannerListener(listener);					
		adView.a();
		return adView;
	}

	@Override
	protected void destroyAd() {		
		adView = null;
	}	
}
