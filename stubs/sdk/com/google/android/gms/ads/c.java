// Stand-in for the ad SDK's ad request: carries nothing, built by d_2.
package com.google.android.gms.ads;

/**
 * An ad request, passed to the banner and interstitial loads.
 */
public final class c {

	c() {
	}
}
