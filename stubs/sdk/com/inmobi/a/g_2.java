// Stand-in for the InMobi SDK's initialisation entry point: logs the app id it is given.
package com.inmobi.a;

import android.app.Activity;
import android.util.Log;

/**
 * SDK initialisation.
 */
public final class g_2 {

	private g_2() {
	}

	/** Initialises the SDK with the app id. */
	public static void a(Activity activity, String appId) {
		Log.i("InMobi", "init, app id " + appId);
	}
}
