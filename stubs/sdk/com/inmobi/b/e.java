// Stand-in for the InMobi SDK's error code; the stand-in ads never fail, so it is never produced.
package com.inmobi.b;

/**
 * Why a request failed; the name is its readable text.
 */
public enum e {
	/**
	 * This stub has only NO_FILL; the SDK's error code enum has more values, such as
	 * NETWORK_ERROR.
	 */
	NO_FILL
}
