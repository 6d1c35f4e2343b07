// Stand-in for the play services availability check: always reports the services available.
package com.google.android.gms.common;

import android.content.Context;

/**
 * Availability check.
 */
public final class d {

	private d() {
	}

	/** Returns 0, meaning available. */
	public static int a(Context context) {
		return 0;
	}
}
