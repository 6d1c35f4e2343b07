/*
 * A single callback without arguments, so it does not say which flag arrived.
 */
package com.sollenia.android.Minesweeper.base;

/**
 * Told on the main thread that a requested country flag is now in the cache of CountryFlags.
 */
public interface FlagsLoadedListener {

    void refresh();
}
