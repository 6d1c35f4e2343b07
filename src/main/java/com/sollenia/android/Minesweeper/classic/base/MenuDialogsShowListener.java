/*
 * Hooked into the full-screen show path, it checks three of MenuActivityClassic's dialogs and
 * cancels with a reason tag for each one that is up.
 */
package com.sollenia.android.Minesweeper.classic.base;

import com.sollenia.android.Minesweeper.classic.base.ads.FullScreenShowListener;
import com.sollenia.android.Minesweeper.classic.base.ads.ShowCancellation;

/**
 * Before a dialog is shown, vetoes it if one of the activity's own dialogs is already open.
 */
class MenuDialogsShowListener implements FullScreenShowListener {

	private final MenuActivityClassic activity;

	MenuDialogsShowListener(MenuActivityClassic activity) {
		this.activity = activity;
	}

	@Override
	public void onBeforeShow(ShowCancellation cancellation) {
		// The checks are independent, so with several dialogs open cancel() is called once per
		// dialog, each with its own tag.
		if (activity.isRateItOfferShown())
			cancellation.cancel("rateItDlg");

		if (activity.isNewGameDialogShowing())
			cancellation.cancel("newGameDlg");

		if (activity.isPromoCodeDialogShowing())
			cancellation.cancel("promoCodeDlg");
	}
}
