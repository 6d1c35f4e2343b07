/*
 * Passes each fetched page's type and message straight on to AppConfigUpdater.onResponse.
 */
package com.sollenia.android.Minesweeper.base;

class ValueForwarder implements ValueListener {
    final AppConfigUpdater owner;

    ValueForwarder(AppConfigUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void onPageFetched(int type, String message) {
        owner.onResponse(type, message);
    }
}
