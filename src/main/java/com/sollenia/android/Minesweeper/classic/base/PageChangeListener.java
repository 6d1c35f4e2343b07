/*
 * Two callbacks, one taking a scroll offset and one a page number, through which a pager reports
 * changes.
 */
package com.sollenia.android.Minesweeper.classic.base;

public interface PageChangeListener {

	void onPageScrolled(int offset);

	void onPageSelected(int page);
}
