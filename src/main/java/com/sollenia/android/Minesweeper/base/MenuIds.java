/*
 * Groups the fixed int ids of the options menu and the scores navigation menu as constants.
 */
package com.sollenia.android.Minesweeper.base;

/**
 * Menu resource ids.
 */
public final class MenuIds
{
    /**
     * Two consecutive values, 0x7f0a0000 and 0x7f0a0001.
     */
    public static final int options_menu=0x7f0a0000;

    public static final int scores_nav_menu=0x7f0a0001;

}
