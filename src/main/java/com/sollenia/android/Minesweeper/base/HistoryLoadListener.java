/*
 * Bridges the ValueListener callback to the owning ScoresTableActivity, and holds a reference to
 * that activity for as long as the listener lives.
 */
package com.sollenia.android.Minesweeper.base;

class HistoryLoadListener implements ValueListener {

    HistoryLoadListener(ScoresTableActivity parent) {
        tableActivity = parent;
    }
    
    @Override
    public void onPageFetched(int result, String responseString) {
        // Passes the result code and raw response to the table activity unchanged.
        tableActivity.onHistoryLoaded(result, responseString);
    }

    final ScoresTableActivity tableActivity;
}
