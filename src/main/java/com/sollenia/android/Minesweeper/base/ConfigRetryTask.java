/*
 * Holds the updater and, when run, calls its fetchConfig on whichever thread runs the task.
 */
package com.sollenia.android.Minesweeper.base;

/**
 * Fetches the config again; AppConfigUpdater posts it with growing delays after a failure.
 */
class ConfigRetryTask implements Runnable {
    final AppConfigUpdater updater;

    ConfigRetryTask(AppConfigUpdater updater) {
        this.updater = updater;
    }

    public void run() {
        updater.fetchConfig();
    }
}
