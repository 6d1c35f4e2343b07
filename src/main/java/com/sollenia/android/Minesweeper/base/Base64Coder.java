/*
 * Wraps android.util.Base64 so callers choose wrapped or single-line output, and so null passes
 * through decoding.
 */
package com.sollenia.android.Minesweeper.base;

import android.util.Base64;

/**
 * Standard Base64 (with padding) through android.util.Base64.
 */
public class Base64Coder {

	/**
	 * Without lineBreaks the result is one line.
	 */
	public static String encode(byte[] data, boolean lineBreaks) {
		return Base64.encodeToString(data, lineBreaks ? Base64.DEFAULT : Base64.NO_WRAP);
	}

	/**
	 * Line breaks in the input are skipped. Returns null for null, so a missing saved state reads
	 * as no data.
	 */
	public static byte[] decode(String data) {
		if (data == null) {
			return null;
		}
		// Malformed Base64 makes android.util.Base64 throw IllegalArgumentException rather than
		// return null.
		return Base64.decode(data, Base64.DEFAULT);
	}
}
