/*
 * View click listener for the dialog's positive button that calls submit and leaves the dialog
 * open.
 */
package com.sollenia.android.Minesweeper.classic.base;

import android.view.View;

class PromoCodeSubmitListener implements View.OnClickListener {

	private final PromoCodeDialog dialog;

	PromoCodeSubmitListener(PromoCodeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.submit();
	}
}
