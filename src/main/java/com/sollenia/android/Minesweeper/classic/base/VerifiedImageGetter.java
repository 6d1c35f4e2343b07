/*
 * Html.ImageGetter that supplies the verified drawable for an image source of "verified", in any
 * letter case, and null for every other source.
 */
package com.sollenia.android.Minesweeper.classic.base;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.sollenia.android.Minesweeper.base.DrawableIds;

class VerifiedImageGetter implements Html.ImageGetter {

	private final ProfDescDialog dialog;

	VerifiedImageGetter(ProfDescDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public Drawable getDrawable(String source) {
		Drawable d = null;
		if ("verified".equalsIgnoreCase(source)) {
			d = dialog.getContext().getResources().getDrawable(DrawableIds.verified);
			// Bounds must be set for the drawable to be drawn inside text; using the intrinsic
			// size keeps its natural dimensions.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		}
		return d;
	}
}
