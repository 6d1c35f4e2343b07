/*
 * Reads configuration values stored as the app's string resources, looked up by name at runtime;
 * getLong and getBoolean both parse getString's text.
 */
package com.sollenia.android.Minesweeper.base;

import android.content.Context;
import android.util.Log;

public class ParamsLoader {
	private final Context context;

	public ParamsLoader(Context context) {
		if (context == null) {
			throw new NullPointerException("Context cannot be null");
		}
		this.context = context;
	}

	/**
	 * getIdentifier returns 0 when no such resource exists, which getString turns into null.
	 */
	private int getResourceId(String resourceName, String resourceType) {
		return  context == null ? 0 :
			context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
	}

	/**
	 * Both a missing key and unparsable text such as "4x" yield defaultValue; only the latter is
	 * logged.
	 */
	public long getLong(String key, long defaultValue) {
		String valueStr = getString(key);
		try {
			if (valueStr != null) {
				return Long.parseLong(valueStr);
			}
		} catch(NumberFormatException e) {
			Log.e("ParamsLoader", "NumberFormatException parsing " + valueStr);
		}
		return defaultValue;
	}

	public String getString(String key) {
		int resId = getResourceId(key, "string");
		return  resId == 0 ? null : context.getString(resId);
	}

	/**
	 * Only "true" in any case gives true; a missing key gives null, which equalsIgnoreCase treats
	 * as unequal.
	 */
	public boolean getBoolean(String key) {
		return "true".equalsIgnoreCase(getString(key));
	}
}
