/*
 * Static helper producing a keyed MD5 signature string; key is a public mutable static that hash()
 * reads on every call.
 */
package com.sollenia.android.Minesweeper.base;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Util {

	/**
	 * Salt of the score signature, a placeholder of ours. GameActivity.initViews turns its 1s into 7s.
	 */
	public static String key = "placeholder-key-1";

	/**
	 * Lower-case hex MD5 of s followed by key (UTF-8), 32 characters.
	 */
	public static String hash(String s) {
		try {
			// key is appended after s, so any change to key changes every later result.
			byte[] digest = MessageDigest.getInstance("MD5").digest((s + key).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking with 0xff makes negative bytes print as two hex digits, e.g. -1 becomes
				// ff.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
