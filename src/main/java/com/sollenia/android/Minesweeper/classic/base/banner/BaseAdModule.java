/*
 * Base banner module that owns at most one view at a time. attachView stores the listener and the
 * subclass-built view. destroy clears both, plus the loaded flag, before calling destroyAd. The
 * loaded flag separates the first result, reported as a load or load failure, from later ones,
 * reported as updates.
 */
package com.sollenia.android.Minesweeper.classic.base.banner;

import android.view.View;

public abstract class BaseAdModule implements AdModule {

	private boolean supported;
	
	private String name;
	private AdModuleListener listener;
	private boolean loaded;	
	private View view;
	
	protected BaseAdModule(String moduleName) {		
		this.name = moduleName;
	}	

	@Override
	public View attachView(AdModuleListener listener) {		
		if (view != null)
			throw new RuntimeException("Ad view is already created");		
		this.listener = listener;
		this.view = createView();
		return this.view;
	}
	
	protected abstract View createView();
	
	@Override
	public String getName() {
		return this.name;
	}
	
	protected void notifyLoaded() {
		if (!loaded) {
			loaded = true;				
			if (listener != null)
				listener.onLoaded(this);			
		}
		else {
			if (listener != null)
				listener.onUpdated(this);
		}		
	}

	protected void notifyError(String errorDetails) {
		if (!loaded) {
			// A failed first load also sets loaded, so two errors from the same view give
			// onLoadFailed and then onUpdateFailed.
			loaded = true;
			if (listener != null) 
				listener.onLoadFailed(this, errorDetails);			
		}
		else {
			if (listener != null)
				listener.onUpdateFailed(this, errorDetails);									
		}		
	}

	protected void notifyClicked() {
		if (listener != null)
			listener.onClicked(this);		
	}

	protected void setSupported(boolean supported) {
		this.supported = supported;
	}

	@Override
	public boolean isSupported() {
		return supported;
	}
	
	@Override
	public View getView() {
		return view;
	}

	@Override
	public void destroy() {
		if (view == null)
			throw new RuntimeException("Ad view is null");
		this.listener = null;
		this.view = null;
		this.loaded = false;
		destroyAd();
	}
	
	@Override
	public void reset() {
		// Unlike destroy, this does nothing instead of throwing when no view exists.
		if (view != null)
			destroy();
	}

	protected abstract void destroyAd();
	
	@Override
	public void pause() {
		onPause();
	}
	
	@Override
	public void resume() {
		onResume();
	}
	
	protected void onPause() {}
	
	protected void onResume() {}
}
