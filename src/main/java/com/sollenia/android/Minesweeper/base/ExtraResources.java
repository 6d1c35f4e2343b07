/*
 * Declares a final class with no fields or methods.
 */
package com.sollenia.android.Minesweeper.base;

public final class ExtraResources {
}
