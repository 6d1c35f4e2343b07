/*
 * Common lifecycle for full-screen modules. A module must be enabled to activate, and must be
 * activated (holding a listener) to load or show; calls that break this throw
 * IllegalStateException. Subclasses supply requestAd, showInterstitial and releaseAd, and report
 * results through the protected notify methods, which clear the loading flag and forward to the
 * listener when one is attached. Activation is nothing more than the listener reference, so both
 * deactivate and release end it by clearing that field.
 */
package com.sollenia.android.Minesweeper.classic.base.ads;

import android.text.TextUtils;
import android.view.KeyEvent;

public abstract class BaseFullScreenModule implements FullScreenModule {

	/**
	 * Non-null exactly while the module is activated; isActivated reads only this.
	 */
	private FullScreenModuleListener listener;
	private boolean enabled;
	private boolean loading;
	private String name;
	
	public BaseFullScreenModule(String moduleName) {		
		if (TextUtils.isEmpty(moduleName))
			throw new IllegalArgumentException("moduleName can not be empty");
		
		this.name = moduleName;
	}
	
	@Override
	public String getName() {
		return this.name;	
	}	

	@Override
	public void activate(FullScreenModuleListener listener) {		
		requireEnabled("activate()");		
		this.listener = listener;
		onActivated();
	}
	
	protected void onActivated() {}

	/**
	 * A result that arrives after deactivate or release still clears loading but reaches no
	 * listener.
	 */
	protected void notifyLoaded() {
		loading = false;
		if (listener != null)
			listener.onLoaded(this);
	}
	
	protected void notifyLoadFailed(String errorDetails) {
		loading = false;
		if (listener != null) 
			listener.onLoadFailed(this, errorDetails);
	}

	protected void notifyClicked() {
		if (listener != null)
			listener.onClicked(this);		
	}
	
	protected void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}	

	@Override
	public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}
	
	private void requireUsable(String method) {
		requireEnabled(method);
		requireActivated(method);		
	}

	private void requireEnabled(String method) {
		if (!isEnabled()) 
			throw new IllegalStateException(String.format("Can not call '%s': module is disabled", method));
	}

	private void requireActivated(String method) {
		if (!isActivated()) 
			throw new IllegalStateException(String.format("Can not call '%s': module is not activated", method));
	}

	@Override
	public boolean isActivated() {
		return listener != null;
	}

	@Override
	public void deactivate() {
		requireActivated("deactivate()");
		
		listener = null;
		onDeactivated();
	}

	protected void onDeactivated() {}

	@Override
	public void loadAd() {		
		requireUsable("loadAd()");		
				
		// Set before requestAd, so a result reported during the request clears it through
		// notifyLoaded or notifyLoadFailed instead of leaving it stuck at true.
		loading = true;
		requestAd();
	}

	protected abstract void requestAd();

	@Override
	public boolean isLoading() {
		return loading;
	}

	@Override
	public void showAd() {
		requireUsable("showAd()");
		showInterstitial();
	}

	protected abstract void showInterstitial();

	@Override
	public void release() {
		// Unlike deactivate, this does not require activation and skips onDeactivated.
		listener = null;
		releaseAd();
	}

	protected abstract void releaseAd();
	
	@Override
	public void onPause() {}
	
	@Override
	public void onResume() {}
}
