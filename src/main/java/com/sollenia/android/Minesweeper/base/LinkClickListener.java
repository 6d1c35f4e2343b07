/*
 * Callback that receives the clicked view and the link text of a LinkSpan.
 */
package com.sollenia.android.Minesweeper.base;

import android.view.View;

public interface LinkClickListener {
	void onLinkClick(View view, String text);
}
