/*
 * Click listener that creates a new promo code dialog, stores it as the activity's current dialog,
 * and shows it.
 */
package com.sollenia.android.Minesweeper.classic.base;

import android.view.View;

class PromoCodeClickListener implements View.OnClickListener {

	private final MenuActivityClassic activity;

	PromoCodeClickListener(MenuActivityClassic activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.currentDialog = new PromoCodeDialog(activity);
		activity.currentDialog.show();
	}

}
