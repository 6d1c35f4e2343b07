/*
 * Page-change listener for the menu activity that acts only the first time page 0 is selected. It
 * logs an analytics event and marks the cross-references module as shown. If the activity's new
 * badge is visible, it also hides the badge and stores the module's config version under "crlvv"
 * in the "s" preferences.
 */
package com.sollenia.android.Minesweeper.classic.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.apps.analytics.easytracking.EasyTracker;

class CrossRefsListener implements PageChangeListener {

	private final MenuActivityClassic activity;

	CrossRefsListener(MenuActivityClassic activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position) {
	}

	@Override
	public void onPageSelected(int position) {
		// crossRefsShown makes this run once, and later visits to page 0 do nothing while the flag
		// stays set.
		if (position == 0 && !activity.crossRefsShown) {

			EasyTracker.getTracker().trackEvent("CrossRefsModule", "Show", null, 0);

			activity.crossRefsShown = true;
			// The badge is hidden and the version stored only when the badge is visible; otherwise
			// the stored value is left as it was.
			if (activity.newBadge.getVisibility() == View.VISIBLE) {
				activity.setNewBadgeVisible(false);

				SharedPreferences.Editor e = activity.getSharedPreferences("s", Context.MODE_PRIVATE).edit();
				e.putInt("crlvv", activity.crossRefsModule.getConfigVersion());
				// commit() writes synchronously, so the version is saved before the listener
				// returns.
				e.commit();
			}

		}
	}
}
