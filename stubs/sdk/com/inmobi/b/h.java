// Stand-in for the InMobi SDK's interstitial: loads always succeed, showing only logs.
package com.inmobi.b;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Full-screen ad. A load makes it READY and tells the listener on the main thread.
 */
public class h {
	private static final String TAG = "InMobi";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String appId;
	private l listener;
	private k state = k.INIT;

	public h(Activity activity, String appId) {
		this.appId = appId;
	}

	/** Sets the listener. */
	public void a(l listener) {
		this.listener = listener;
	}

	/** Current state. */
	public k a() {
		return state;
	}

	/** Loads an ad. */
	public void b() {
		Log.i(TAG, "interstitial load, app id " + appId);
		state = k.LOADING;
		handler.post(new Runnable() {
			@Override
			public void run() {
				state = k.READY;
				listener.a(h.this);
			}
		});
	}

	/** Shows the ad: only logged. */
	public void c() {
		Log.i(TAG, "interstitial show, app id " + appId);
	}
}
