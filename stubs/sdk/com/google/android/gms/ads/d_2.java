// Stand-in for the ad SDK's ad request builder.
package com.google.android.gms.ads;

/**
 * Builds an ad request.
 */
public class d_2 {

	public c a() {
		return new c();
	}
}
