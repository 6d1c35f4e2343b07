/*
 * Downloads a JSON list of name/value settings, mirrors it into the "app_config" shared
 * preferences and tells registered listeners which names changed. start() builds the request URL
 * from device, install and locale data and makes the first fetch. onResponse takes the fetched
 * text and does one of two things. It either applies it through parseConfig and then
 * notifyListeners, or it schedules a delayed retry on the handler. Retries back off by doubling
 * and stop after five, and cancel() removes a pending retry.
 */
package com.sollenia.android.Minesweeper.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigUpdater {

	private static final String PREFS_NAME = "app_config";
	private static final String APP_ID_PARAM = "config_app_config_id";
	private static final String LOG_TAG = "AppConfigUpdater";

	private String configUrl;
	private Context context;
	private Handler handler;
	private PageLoader configFetcher;
	private Object lock = new Object();
	private Runnable retryRunnable;
	/**
	 * Listeners are weak keys, so a listener no longer referenced elsewhere drops out; the shared
	 * lock object is used only as the map value.
	 */
	private WeakHashMap listeners;
	/**
	 * Starts at 10000 ms and doubles after each scheduled retry.
	 */
	private int retryDelayMs;
	private int retryCount;

	public AppConfigUpdater(Context context) {
		this.context = context;

		handler = new Handler();
		configFetcher = new PageLoader(new ValueForwarder(this));

		retryRunnable = new ConfigRetryTask(this);
		retryDelayMs = 10000;
		retryCount = 0;

		listeners = new WeakHashMap();
	}

	/**
	 * Null-safe equality: two nulls are equal, while a null and a non-null are not.
	 */
	private boolean valuesEqual(String value1, String value2) {
		return (value1 == null && value2 == null)
				|| (value1 != null && value1.equals(value2));
	}

	/**
	 * Returns the names that were added, changed or removed. Example: stored {a=1, b=2} and a
	 * response of [a=1, c=3] store c, remove b and return {c, b}.
	 */
	private Set parseConfig(String data) throws JSONException {
		JSONObject jObj = new JSONObject(data);
		JSONArray config = jObj.getJSONArray("config");
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = prefs.edit();
		final Set newPrefs = new HashSet();
		final Set changedPrefs = new HashSet();
		for (int i = 0; i < config.length(); ++i) {
			JSONObject pref = config.getJSONObject(i);
			String name = pref.getString("name");
			String value = pref.getString("value");
			boolean changed = true;
			// A name not yet stored always counts as changed, whatever its value.
			if (prefs.contains(name)) {
				changed = !valuesEqual(prefs.getString(name, null), value);
			}
			if (changed) {
				editor.putString(name, value);
				changedPrefs.add(name);
			}
			newPrefs.add(name);
		}
		// getAll reads the stored state, not the pending edits. So this finds names that were
		// present before this response but are absent from it, and each one is removed and
		// reported.
		Set keys = prefs.getAll().keySet();
		for (Iterator i = keys.iterator(); i.hasNext();) {
			String v = (String) i.next();
			if (!newPrefs.contains(v)) {
				editor.remove(v);
				changedPrefs.add(v);
			}
		}
		editor.commit();
		return changedPrefs;
	}

	/**
	 * The token is not read. A null body or unparseable JSON both lead to a retry. A parsed
	 * response notifies listeners even when the changed set is empty.
	 */
	void onResponse(int token, String data) {
		if (data == null) {
			Log.i(LOG_TAG, "Error: Response is null");
			scheduleRetry();
		} else {
			try {
				Set prefs = parseConfig(data);
				notifyListeners(prefs);
			} catch (JSONException ex) {
				Log.e(LOG_TAG, "Parsing error: " + ex.getMessage());
				scheduleRetry();
			}
		}
	}

	private void notifyListeners(Set prefs) {
		Set listenersSet = listeners.keySet();
		if (!listenersSet.isEmpty()) {
			for (Iterator i = listenersSet.iterator(); i.hasNext();) {
				PreferenceChangeListener listener = (PreferenceChangeListener) i
						.next();
				listener.onPreferencesChanged(prefs);
			}
		}
	}

	/**
	 * configUrl is set only by start(), so this must not run before it.
	 */
	final void fetchConfig() {
		configFetcher.load(1, configUrl);
	}

	/**
	 * With the starting 10000 ms, the retries wait 10, 20, 40, 80 and 160 seconds; after the
	 * fifth, further failures schedule nothing.
	 */
	private void scheduleRetry() {
		if (retryCount < 5) {
			handler.postDelayed(retryRunnable, retryDelayMs);
			retryDelayMs *= 2;
			++retryCount;
		}
	}

	public void start() {
		String deviceId = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		SharedPreferences analyticsPrefs = context.getSharedPreferences(
				"s", 0);
		// Missing values stay -1 and are sent as -1; the launch count is stored as an int and
		// widened.
		long installId = analyticsPrefs.getLong("iid", -1);
		long installDate = analyticsPrefs.getLong("idt", -1);
		long launchesCnt = analyticsPrefs.getInt("lc", -1);
		int appVersion = AppUtils.getVersionCode(context);
		String language = Locale.getDefault().toString();
		ParamsLoader paramsLoader = new ParamsLoader(context);
		String distChannel = paramsLoader
				.getString("config_apk_source");

		// Without this id no URL is built, and start fails with a RuntimeException.
		long appId = paramsLoader.getLong(APP_ID_PARAM, -1);
		if (appId == -1) {
			throw new RuntimeException(APP_ID_PARAM + " is not specified");
		}

		// Only the string values pass through AppUtils.encodeParam; the numeric ones are formatted
		// directly.
		configUrl = String
				.format("https://config.example/api/startup?app_id=%s&device_id=%s&install_id=%s&install_date=%s&launches_cnt=%s&app_version=%s&language=%s&dist_channel=%s",
						appId, AppUtils.encodeParam(deviceId),
						installId, installDate, launchesCnt, appVersion,
						AppUtils.encodeParam(language),
						AppUtils.encodeParam(distChannel));

		fetchConfig();
	}

	public void addListener(PreferenceChangeListener listener) {
		listeners.put(listener, lock);
	}

	/**
	 * Removes only a pending retry; a request already started is not affected.
	 */
	public void cancel() {
		handler.removeCallbacks(retryRunnable);
	}

	public void removeListener(PreferenceChangeListener listener) {
		listeners.remove(listener);
	}
}
