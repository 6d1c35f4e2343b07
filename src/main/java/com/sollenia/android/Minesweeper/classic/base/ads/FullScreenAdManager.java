/*
 * Chooses which full-screen module to load and show, following an ordered list read from the
 * FSADCFG JSON preference and resolved through the registry. loadCurrent activates the current
 * module with the shared FullScreenManagerListener, then either shows a ready ad or starts a load.
 * That listener calls tryShow on success, or advanceToNext and loadCurrent on failure, so failures
 * walk down the list. A show needs the foreground flag, the minimum interval since the last show
 * kept in the "s" preferences, and no cancellation from the show listener. After a show the
 * manager returns to the first enabled module and stores the time.
 */
package com.sollenia.android.Minesweeper.classic.base.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.google.android.apps.analytics.easytracking.EasyTracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullScreenAdManager {
	
	private FullScreenModuleRegistry registry;
	private FullScreenShowListener showListener;
	private Context context;
	
	
	private FullScreenManagerListener listener = new FullScreenManagerListener(this);
	/**
	 * Parsed from key "p" with a 600-second (10 * 60) fallback. It keeps its old value when there
	 * is no config, starting at 0, which lets every interval check pass.
	 */
	private long intervalSeconds;
	
	private String category;
	private String label;
	
	private List modules;
	private FullScreenModule currentModule;
	
	/**
	 * Millisecond start of the current load, reset to 0 by switchTo; listener events are timed
	 * from it.
	 */
	long loadStartedAt;
	boolean foreground;
	
	public FullScreenAdManager(Context context, String category, FullScreenModuleRegistry registry, FullScreenShowListener showListener) {
		this.context = context;
		this.category = category;
		this.registry = registry;
		this.showListener = showListener;
		
		modules = new ArrayList();		
		loadConfig();
		selectFirstEnabled();
	}
	
	// Elapsed time in tenths of a second; 0 when no start time is set
	private int elapsedSince(long start) {
		return start == 0 ? 0 : Math.round((System.currentTimeMillis() - start) / 100f);
	}

	private FullScreenModule findEnabledFrom(int startIndex) {
		for (int index = startIndex; index < modules.size(); index++) {
			FullScreenModule module = (FullScreenModule)modules.get(index);
			if (module.isEnabled())
				return module;
		}
		
		return null;
	}
	
	private void switchTo(FullScreenModule module) {
		if (currentModule != module) {
			// deactivate throws on a module that is not activated, hence the check.
			if (currentModule != null && currentModule.isActivated())
				currentModule.deactivate();
			currentModule = module;
			loadStartedAt = 0;			
		}
	}
	
	final void trackEvent(String action, long startOrigin) {
		String cat = String.format("Full-screen ad [%s]", label);
		// %% prints a literal percent, so category "game" with module "admob" gives "game/admob
		// [1%]"; the value is tenths of a second since startOrigin.
		String name = String.format("%s/%s [1%%]", category, currentModule != null ? currentModule.getName() : "none");
		int value = elapsedSince(startOrigin);
		EasyTracker.getTracker().trackEventSampled(cat, name, action, value, 1);
	}
	
	void tryShow(boolean onLoad) {
		if (!foreground)
			return;
		
		if (!isIntervalElapsed())
			return;
		
		if (showListener != null) {
			ShowCancellation cancel = new ShowCancellation();
			showListener.onBeforeShow(cancel);
			if (cancel.isCancelled()) {
				String action = String.format("cancel show [%s]", cancel.getReason());
				trackEvent(action, loadStartedAt);
				return;
			}
		}
		
		currentModule.showAd();
		
		// onLoad true adds nothing. For a ready module found by loadCurrent, loadStartedAt 0 (no
		// load since switchTo) gives " [cache]", and a nonzero start from an earlier load gives "
		// [on resume]".
		String onResume = !onLoad ? (loadStartedAt == 0 ? " [cache]" : " [on resume]") : "";
		trackEvent("showed" + onResume, 0);
		
		// After each show, rotation restarts at the first enabled module, and the stored time
		// gates the next interval.
		selectFirstEnabled();
		saveShownTime();
	}

	private void selectFirstEnabled() {
		switchTo(findEnabledFrom(0));
	}
	
	final boolean advanceToNext() {
		int currentIndex = modules.indexOf(currentModule);		
		FullScreenModule next = findEnabledFrom(currentIndex + 1);
		if (next != null) {
			switchTo(next);
			return true;			
		}
		else {
			// Returning false after wrapping to the first module ends the failure chain in
			// FullScreenManagerListener instead of retrying the list.
			selectFirstEnabled();
			return false;						
		}
	}
	
	final void loadCurrent() {
		if (currentModule == null)
			return;
		
		if (!isIntervalElapsed())
			return;

		// Must come before loadAd and showAd, which BaseFullScreenModule rejects on a module that
		// is not activated.
		currentModule.activate(listener);
		
		if (currentModule.isReady()) {
			tryShow(false);
			return;
		}	
		
		// Set before loadAd so a result reported right away is timed from it. Also restarted when
		// a load is already running.
		loadStartedAt = System.currentTimeMillis();
		
		if (!currentModule.isLoading()) {
			trackEvent("load", 0);
			
			currentModule.loadAd();
		}
		else {
			trackEvent("load [in progress]", 0);
		}	
	}

	private boolean isIntervalElapsed() {
		SharedPreferences settings = context.getSharedPreferences("s", 0);
		long shownAt = settings.getLong("lfsast", 0);
        long nowAt = System.currentTimeMillis();
        // A missing key reads as 0, so the elapsed time is huge and the first show is allowed.
        // With the 600 s default, a show 590 s ago gives 600 <= 590, which is false.
        long elapsedSeconds = (nowAt - shownAt) / 1000;
        return intervalSeconds <= elapsedSeconds;
	}

	private void saveShownTime() {
		SharedPreferences settings = context.getSharedPreferences("s", 0);
		settings.edit().putLong("lfsast", System.currentTimeMillis()).commit();		
	}
	
	private void loadConfig() {
		modules.clear();
		label = "none";
		
		String json = readConfigJson();
		if (TextUtils.isEmpty(json))
			return;
		
		try {
			JSONObject obj = new JSONObject(json);
			
			label = obj.getString("l");
			intervalSeconds = obj.optLong("p", 10 * 60);
			
			JSONArray modulesObj = obj.getJSONArray("m");
			for (int i = 0; i < modulesObj.length(); i++) {
				JSONObject moduleObj = modulesObj.getJSONObject(i);
				String name = moduleObj.getString("n");
				FullScreenModule module = registry.getModule(name);
				if (module != null)
					modules.add(module);	
			}
			
		} catch (JSONException e) { }
	}

	private String readConfigJson() {
		SharedPreferences settings = context.getSharedPreferences("app_config", 0);
		return settings.getString("FSADCFG", null);
	}
	
	public void reset() {
		currentModule = null;
		registry.reset();
	}
	
	public boolean dispatchKeyEvent(Activity activity, int keyCode, KeyEvent event) {
		return registry.dispatchKeyEvent(keyCode, event);
	}

	public void pause() {
		registry.pause();
	}
	
	public void onForeground() {
		foreground = true;
		loadCurrent();
	}
	
	public void onBackground() {
		foreground = false;
	}
	
	public void resume() {
		registry.resume();
	}
	
	public void reload() {
		loadConfig();		
		selectFirstEnabled();
		loadCurrent();
	}
}
