/*
 * Records a "/help" page view with the analytics tracker, then shows the help dialog (id 2) that
 * HelpDialogFactory builds.
 */
package com.sollenia.android.Minesweeper.base;

import android.view.View;

import com.google.android.apps.analytics.easytracking.EasyTracker;

class HelpListener implements android.view.View.OnClickListener {
	HelpListener(MenuActivity menu) {
		this.menu = menu;
	}

	public void onClick(View view) {
		EasyTracker.getTracker().trackPageView("/help");
		menu.showDialog(2);
	}

	private final MenuActivity menu;
}
