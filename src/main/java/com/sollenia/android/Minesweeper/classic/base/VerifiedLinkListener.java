/*
 * Link handler for the professional description dialog. On any link click it logs a page view,
 * opens a VerifiedInfoDialog with source "prof_desc", and dismisses the description dialog. The
 * href is not checked.
 */
package com.sollenia.android.Minesweeper.classic.base;

import android.view.View;

import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.sollenia.android.Minesweeper.base.LinkClickListener;
import com.sollenia.android.Minesweeper.base.VerifiedInfoDialog;

class VerifiedLinkListener implements LinkClickListener {

	private final ProfDescDialog dialog;

	VerifiedLinkListener(ProfDescDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onLinkClick(View view, String href) {
		EasyTracker.getTracker().trackPageView("/prof_desc/verified_desc");

		new VerifiedInfoDialog(dialog.getContext(), "prof_desc").show();
		dialog.dismiss();
	}

}
