package com.sollenia.android.Minesweeper.base;

/**
 * Receives PageLoader replies on the main thread.
 */
public interface ValueListener {

    /**
     * data is the page body, or null when the request failed.
     */
    public void onPageFetched(int key, String data);
}
