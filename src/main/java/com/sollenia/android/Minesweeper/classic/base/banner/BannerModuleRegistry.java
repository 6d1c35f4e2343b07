/*
 * Keeps banner modules in insertion order, plus a name map. resetAll resets each module, and
 * addModule rejects the same instance or a repeated name.
 */
package com.sollenia.android.Minesweeper.classic.base.banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BannerModuleRegistry implements BannerModuleFactory {
	private List modules;
	private Map moduleMap;
	
	public BannerModuleRegistry() {		
		this.modules = new ArrayList();
		this.moduleMap = new HashMap();
	}

	@Override
	public AdModule getModule(String moduleName) {
		// The argument is lowercased with Locale.US, so "InMobi" finds "inmobi"; keys are stored
		// exactly as getName returns them.
		String nameKey = moduleName.toLowerCase(Locale.US);
		return (AdModule)moduleMap.get(nameKey);
	}

	@Override
	public void resetAll() {
		for (AdModule module : (List<AdModule>) modules)
			module.reset();		
	}
	
	protected void addModule(AdModule module) {
		if (modules.contains(module))
			throw new IllegalStateException("Cannot add module. Module already exists: " + module.getName());
		if (moduleMap.containsKey(module.getName()))
			throw new IllegalStateException("Cannot add module. Module with the same name already exists: " + module.getName());

		modules.add(module);
		this.moduleMap.put(module.getName(), module);
	}
}
