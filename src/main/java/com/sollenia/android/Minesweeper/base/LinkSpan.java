/*
 * Clickable text span that hands the clicked view and its stored text to a listener; with a null
 * listener a click does nothing.
 */
package com.sollenia.android.Minesweeper.base;

import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpan extends ClickableSpan {

	public LinkSpan(String url, LinkClickListener listener) {
		mText = url;
		mListener = listener;
	}

	public void onClick(View widget) {
		if (mListener != null) {
			mListener.onLinkClick(widget, mText);
		}
	}

	private String mText;
	private LinkClickListener mListener;
}
