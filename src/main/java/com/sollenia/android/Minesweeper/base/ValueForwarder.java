package com.sollenia.android.Minesweeper.base;

/**
 * Passes every message from the listener straight on to the owning AppConfigUpdater.
 */
class ValueForwarder implements ValueListener {
    final AppConfigUpdater owner;

    ValueForwarder(AppConfigUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void showMessage(int type, String message) {
        AppConfigUpdater.access$1400(owner, type, message);
    }
}
