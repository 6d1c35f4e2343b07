// Stand-in for the InMobi SDK's interstitial state.
package com.inmobi.b;

/**
 * Interstitial state: INIT before the first load, LOADING while loading, READY once loaded.
 */
public enum k {
	INIT,
	LOADING,
	READY
}
