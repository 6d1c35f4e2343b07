// Stand-in for the ad SDK's interstitial: loads always succeed, showing only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Full-screen ad. After a load it is ready and the listener hears "loaded" on the main thread.
 */
public class g {
	private static final String TAG = "InterstitialAd";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private a_2 listener;
	private boolean loaded;

	public g(Context context) {
	}

	/** Sets the ad unit id. */
	public void a(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/** Sets the listener. */
	public void a(a_2 listener) {
		this.listener = listener;
	}

	/** Loads an ad. */
	public void a(c request) {
		Log.i(TAG, "interstitial load, unit " + adUnitId);
		handler.post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				listener.a();
			}
		});
	}

	/** Whether an ad is loaded. */
	public boolean a() {
		return loaded;
	}

	/** Shows the ad: only logged. */
	public void b() {
		// loaded stays true after a show in this stub, while the SDK's interstitial needs a new
		// load before it reports loaded again.
		Log.i(TAG, "interstitial show, unit " + adUnitId);
	}
}
