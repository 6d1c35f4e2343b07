/*
 * Holds one style resource id as a compile-time int constant.
 */
package com.sollenia.android.Minesweeper.base;

/**
 * Style resource ids.
 */
public final class Styles
{
    public static final int Text_Dialog_Small=0x7f090000;

}
