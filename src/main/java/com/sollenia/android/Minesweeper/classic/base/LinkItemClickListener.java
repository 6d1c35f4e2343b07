/*
 * Holds one cross-reference item's label and link URL, so that tapping the item calls
 * CrossRefsModule.openLink with them.
 */
package com.sollenia.android.Minesweeper.classic.base;

import android.view.View;

class LinkItemClickListener implements View.OnClickListener {

	private final CrossRefsModule module;
	private final String label;
	private final String linkUrl;
	
	LinkItemClickListener(CrossRefsModule module, String label, String linkUrl) {
		this.module = module;
		this.label = label;
		this.linkUrl = linkUrl;
	}
	
	public void onClick(View v) {
		module.openLink(label, linkUrl);
	}
}
