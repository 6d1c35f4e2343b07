/*
 * Fits an InMobi SDK object into the base module's request, ready, show and release steps. The
 * property id is read from the app_config preferences, and the SDK object is created lazily on the
 * first request. Events come back through an InMobiListener that forwards them to the base class.
 */
package com.sollenia.android.Minesweeper.classic.base.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.inmobi.a.g_2;

public class InMobiInterstitial extends BaseFullScreenModule {
    private Activity activity;
    private com.inmobi.b.h ad;
    private String appId;

    public InMobiInterstitial(Activity activity) {
        super("inmobi");

        int osVersion = Integer.parseInt(Build.VERSION.SDK);
        // Below Gingerbread the module stays disabled, and activity and appId are never set.
        if (osVersion < Build.VERSION_CODES.GINGERBREAD) {
            setEnabled(false);
        } else {

            this.activity = activity;

            SharedPreferences prefs = this.activity.getSharedPreferences("app_config", Context.MODE_PRIVATE);
            appId = prefs.getString("IMBPID", "YOUR_INMOBI_PROPERTY_ID");

            g_2.a(activity, appId);

            setEnabled(true);
        }
    }

    private com.inmobi.b.h createInterstitial() {
        com.inmobi.b.h interstitial = new com.inmobi.b.h(activity, appId);
        interstitial.a(new InMobiListener(this));
        return interstitial;
    }

    @Override
    public boolean isReady() {
        return ad != null && ad.a() == com.inmobi.b.k.READY;
    }

    @Override
    protected void requestAd() {
        // The same object is reused across requests until releaseAd drops it.
        if (ad == null) {
            ad = createInterstitial();
        }
        ad.b();
    }

    @Override
    protected void showInterstitial() {
        // Guarded so that showing is attempted only when the READY check passes.
        if (isReady()) {
            ad.c();
        }
    }

    @Override
    protected void releaseAd() {
        if (ad != null) {
            ad = null;
        }
    }
}
