// Stand-in for the ad SDK's ad listener: callbacks with empty bodies, overridden by the app.
package com.google.android.gms.ads;

/**
 * Ad callbacks: a() loaded, a(int) failed with an error code, d() clicked.
 */
public abstract class a_2 {

	public void a() {
	}

	public void a(int errorCode) {
	}

	public void d() {
	}
}
