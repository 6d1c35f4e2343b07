/*
 * Reacts to an internal link inside a ProfessionalDialog's HTML. It tracks a page view, opens a
 * ProfDescDialog for the same section, and dismisses the original dialog; the link's param is
 * ignored.
 */
package com.sollenia.android.Minesweeper.classic.base;

import android.view.View;

import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.sollenia.android.Minesweeper.base.LinkClickListener;

class ProfDescListener implements LinkClickListener {

	private final ProfessionalDialog dialog;
	private final String section;

	ProfDescListener(ProfessionalDialog dialog, String section) {
		this.dialog = dialog;
		this.section = section;
	}

	public void onLinkClick(View view, String param) {

		EasyTracker.getTracker().trackPageView("/gag/prof_desc");
		new ProfDescDialog(dialog.getContext(), section).show();

		dialog.dismiss();
	}
}
