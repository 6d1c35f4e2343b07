/*
 * Decides whether this install is licensed by checking an RSA signature stored under "prcsi" in
 * the "s" preferences. The signature is checked against this device's id and the fixed app id.
 * saveSignature stores a new signature and clears the cached answer. isLicensed verifies once and
 * keeps the result in a static field for the rest of the process.
 */
package com.sollenia.android.Minesweeper.classic.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.sollenia.android.Minesweeper.base.Base64Coder;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.UUID;

public class LicenseChecker {

	/**
	 * Null means not yet computed. saveSignature resets it to null so the next isLicensed call
	 * verifies again.
	 */
	private static Boolean cachedLicensed = null;

	public static String getAppId() {
		return "minesweeper";
	}

	/**
	 * Builds a name-based UUID from the device model concatenated with the secure Android id, so
	 * the same device gives the same id on every call.
	 */
	public static String getDeviceId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
		return UUID.nameUUIDFromBytes((Build.MODEL + androidId).getBytes()).toString();
	}

	@SuppressLint("CommitPrefEdits")
	public static void saveSignature(Context context, String signature) {
		cachedLicensed = null;

		SharedPreferences.Editor e = context.getSharedPreferences("s", Context.MODE_PRIVATE).edit();
		e.putString("prcsi", signature);
		e.commit();
	}

	/**
	 * Verifies SHA1withRSA over the device id bytes followed by the app id bytes, in that order,
	 * so the signer must have signed that same concatenation. Any exception, from key parsing to a
	 * malformed signature, is rethrown unchecked rather than returned as false.
	 */
	private static boolean verifySignature(String deviceId, String signature) {
		// Public key in X.509 encoded form; only a signature made with the matching private key
		// verifies.
		byte[] keyBytes = Base64Coder
				.decode("MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALU2KndUXzSP5OUjUGEY8Fh/fautSRCFQLvqxJMfXwY51w4Vt4udJBBCsUzXbbXV+pi65mNS2g1GFYxZL3aOIrUCAwEAAQ==");
		try {
			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(x509KeySpec);

			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(deviceId.getBytes());
			sig.update(getAppId().getBytes());
			return sig.verify(Base64Coder.decode(signature));
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public static boolean isLicensed(Context context) {
		if (cachedLicensed == null) {
			// Set to false first, so a missing or empty signature leaves the cached answer false
			// without verifying.
			cachedLicensed = false;

			SharedPreferences s = context.getSharedPreferences("s", Context.MODE_PRIVATE);
			String signature = s.getString("prcsi", null);
			if (!TextUtils.isEmpty(signature))
				cachedLicensed = verifySignature(getDeviceId(context), signature);
		}

		return cachedLicensed;
	}
}
