package com.sollenia.android.Minesweeper.classic.base;

import android.content.DialogInterface;

/* The real submit handler is installed in PromoCodeDialog.show(). */
class PromoCodeEmptyListener implements DialogInterface.OnClickListener {

	private final PromoCodeDialog dialog;

	PromoCodeEmptyListener(PromoCodeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
