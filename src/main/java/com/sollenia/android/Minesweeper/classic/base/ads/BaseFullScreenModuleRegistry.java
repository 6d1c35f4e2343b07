/*
 * Holds full-screen modules in insertion order, plus a map for lookup by name. It passes reset,
 * pause, resume and key events to every module in that order. Subclasses fill it through
 * addModule, which rejects both the same instance and a second module with an equal name.
 */
package com.sollenia.android.Minesweeper.classic.base.ads;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BaseFullScreenModuleRegistry implements FullScreenModuleRegistry {
	private List modules;
	private Map moduleMap;
	
	public BaseFullScreenModuleRegistry() {		
		this.modules = new ArrayList();
		this.moduleMap = new HashMap();
	}

	@Override
	public FullScreenModule getModule(String moduleName) {
		// The argument is lowercased with Locale.US, so "AdMob" finds a module stored as "admob";
		// keys are stored exactly as getName returns them.
		String nameKey = moduleName.toLowerCase(Locale.US);
		return (FullScreenModule)moduleMap.get(nameKey);
	}

	@Override
	public void reset() {
		for (FullScreenModule module : (List<FullScreenModule>) modules)
			module.release();		
	}
	
	protected void addModule(FullScreenModule module) {
		if (modules.contains(module))
			throw new IllegalStateException("Cannot add module. Module already exists: " + module.getName());
		if (moduleMap.containsKey(module.getName()))
			throw new IllegalStateException("Cannot add module. Module with the same name already exists: " + module.getName());

		modules.add(module);
		this.moduleMap.put(module.getName(), module);
	}	

	@Override
	public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
		// The first module that returns true consumes the event, and later modules never see it.
		for (FullScreenModule module : (List<FullScreenModule>) modules) {
			if (module.dispatchKeyEvent(keyCode, event))
				return true;						
		}
		return false;
	}

	@Override
	public void pause() {
		for (FullScreenModule module : (List<FullScreenModule>) modules)
			module.onPause();		
	}
	
	@Override
	public void resume() {
		for (FullScreenModule module : (List<FullScreenModule>) modules)
			module.onResume();		
	}
}
