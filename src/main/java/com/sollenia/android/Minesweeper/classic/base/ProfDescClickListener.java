/*
 * Click listener that records a "/prof_desc" page view and then asks the menu activity to show its
 * managed dialog with id 101.
 */
package com.sollenia.android.Minesweeper.classic.base;

import android.view.View;

import com.google.android.apps.analytics.easytracking.EasyTracker;

class ProfDescClickListener implements View.OnClickListener {

	private final MenuActivityClassic activity;

	ProfDescClickListener(MenuActivityClassic activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		EasyTracker.getTracker().trackPageView("/prof_desc");

		activity.showDialog(101);
	}

}
