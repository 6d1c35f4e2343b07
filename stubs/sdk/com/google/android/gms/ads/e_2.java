// Stand-in for the ad SDK's banner size: only the standard 320x50 banner the app asks for.
package com.google.android.gms.ads;

/**
 * Banner size; the placeholder view uses only its height, in dp.
 */
public final class e_2 {
	/** Standard banner, 320 by 50 dp. */
	public static final e_2 g = new e_2(50);

	final int height;

	private e_2(int height) {
		this.height = height;
	}
}
