/*
 * Html.TagHandler that turns text inside <internal> tags into LinkSpan links reporting to the
 * given listener; any other unknown tag is ignored.
 */
package com.sollenia.android.Minesweeper.base;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import org.xml.sax.XMLReader;

public class InternalLinkTagHandler implements Html.TagHandler {

	public InternalLinkTagHandler(LinkClickListener listener) {
		mListener = listener;
		mSpanStart = -1;
	}

	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if ("internal".equalsIgnoreCase(tag)) {
			handleInternalTag(opening, output);
		}
	}

	private void handleInternalTag(boolean opening, Editable text) {
		if (opening) {
			// A nested opening tag is ignored, so the span starts at the outermost opening tag.
			if (mSpanStart == -1) {
				mSpanStart = text.length();
			}
		} else {
			if (mSpanStart != -1) {
				// The link text is null, and a closing tag with no recorded start adds nothing.
				text.setSpan(new LinkSpan(null, mListener), mSpanStart, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				mSpanStart = -1;
			}
		}
	}
	
	private LinkClickListener mListener;
	private int mSpanStart;
}
