/*
 * Shows one banner module at a time inside a container view, taking modules in the order given by
 * the BNADCFG JSON preference and skipping unsupported ones. Showing a module removes and destroys
 * the previous one, then attaches the new module's view with the shared BannerManagerListener and
 * records the time. A failed first load makes the listener call showNext, so failures move down
 * the list. Past the last supported module nothing changes and the current module stays in place.
 */
package com.sollenia.android.Minesweeper.classic.base.banner;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.analytics.easytracking.EasyTracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerAdManager {
	
	private ViewGroup container;	
	private BannerModuleFactory factory;
	
	private AdModuleListener listener = new BannerManagerListener(this);
	private Context context;
	
	private String category;
	private String label;
	
	private List modules;
	private AdModule currentModule;	
	
	/**
	 * Time the current module was attached, or 0 when none is; the listener times loads from it.
	 */
	long shownAt;
	
	public BannerAdManager(Context context, String category, ViewGroup container, BannerModuleFactory factory) {
		this.context = context;
		this.category = category;
		this.container = container;
		this.factory = factory;
		
		modules = new ArrayList();				
		loadConfig();
		showFirst();
	}
	
	// Elapsed time in tenths of a second; 0 when no start time is set
	private int elapsedSince(long start) {
		return start == 0 ? 0 : Math.round((System.currentTimeMillis() - start) / 100f);
	}
	
	private void showFrom(int index) {
		AdModule module = findSupportedFrom(index);
		if (module != null)		
			showModule(module);
	}

	private void showModule(AdModule module) {
		// Showing the current module again does nothing, which keeps attachView from throwing on
		// an existing view.
		if (module == currentModule) return;
		
		hideCurrent();
		
		currentModule = module;
		shownAt = System.currentTimeMillis();
				
		View adView = currentModule.attachView(listener);
		container.addView(adView);
		
		trackEvent("activated", 0);
	}
	
	final void trackEvent(String action, long startOrigin) {
		String cat = String.format("Banner ad [%s]", label);
		String name = String.format("%s/%s [1%%]", category, currentModule != null ? currentModule.getName() : "none");
		int value = elapsedSince(startOrigin);
		EasyTracker.getTracker().trackEventSampled(cat, name, action, value, 1);
	}

	private AdModule findSupportedFrom(int startIndex) {
		for (int index = startIndex; index < modules.size(); index++) {
			AdModule module = (AdModule)modules.get(index);
			if (module.isSupported())
				return module;
		}
		
		return null;
	}	

	private void showFirst() {
		showFrom(0);
	}
	
	final void showNext() {
		if (currentModule == null)
			throw new RuntimeException("currentModule is null");
		int currentIndex = modules.indexOf(currentModule);
		// showNext needs the current module in the list; if reloadConfig has dropped it, indexOf
		// returns -1 and this throws.
		if (currentIndex == -1)
			throw new RuntimeException("currentModule is not found in modules list");			
		showFrom(currentIndex + 1);
	}
		
	private void hideCurrent() {
		if (currentModule != null) {
			// The view is removed before destroy because destroy clears what getView returns.
			container.removeView(currentModule.getView());
			currentModule.destroy();
			currentModule = null;
			shownAt = 0;
		}	
	}

	private void loadConfig() {
		modules.clear();
		label = "none";
		
		String json = readConfigJson();
		// An empty or absent config leaves no modules, so nothing is shown.
		if (TextUtils.isEmpty(json))
			return;
		
		try {
			JSONObject obj = new JSONObject(json);
			
			label = obj.getString("l");
			
			JSONArray modulesObj = obj.getJSONArray("m");
			for (int i = 0; i < modulesObj.length(); i++) {
				JSONObject moduleObj = modulesObj.getJSONObject(i);
				String name = moduleObj.getString("n");
				AdModule module = factory.getModule(name);
				if (module != null)
					modules.add(module);	
			}
			
		} catch (JSONException e) { }
	}

	private String readConfigJson() {
		SharedPreferences settings = context.getSharedPreferences("app_config", 0);
		return settings.getString("BNADCFG", null);
	}
	
	public void restart() {
		hideCurrent();
		showFirst();
	}
	
	public void destroy() {		
		hideCurrent();
		factory.resetAll();
	}
	
	public void pause() {
		if (currentModule != null)
			currentModule.pause();
	}
	
	public void resume() {
		if (currentModule != null)
			currentModule.resume();
	}
	
	public void reloadConfig() {
		loadConfig();
		// The current module is not hidden first; showFirst replaces it only when the first
		// supported module differs.
		showFirst();
	}
}
