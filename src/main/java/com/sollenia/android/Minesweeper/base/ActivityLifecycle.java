/*
 * Keeps one process-wide tracker that each screen feeds from its own lifecycle callbacks. A count
 * of started screens, together with a flag left by a stop during a configuration change, decides
 * whether a start begins a session. A random token written into every saved state lets a later
 * onCreate tell whether that state came from this process. shouldFinish reflects the latest
 * onCreate until resetSession clears it. shouldTrackSession reflects the latest onStart.
 */
package com.sollenia.android.Minesweeper.base;

import android.app.Activity;
import android.os.Bundle;

import java.util.Random;

/**
 * Shared by the app's screens. Counts the started screens to tell when a session begins, and
 * spots screens that the system restores after it has killed the process.
 */
public class ActivityLifecycle {

    private static final String TOKEN_KEY = "ActivityLifecycle.processToken";

    /**
     * Made once per process, so a state saved before the process was killed carries another value.
     */
    private static final long PROCESS_TOKEN = new Random().nextLong();

    private static final ActivityLifecycle instance = new ActivityLifecycle();

    private int startedCount;
    private boolean sessionStarted;
    private boolean restarting;
    private boolean finishRequested;

    private ActivityLifecycle() {
    }

    public static ActivityLifecycle getInstance() {
        return instance;
    }

    /**
     * A state saved by another process means the system restored this screen after killing the
     * app; shouldFinish then reports true. A fresh screen, or one saved by this process, clears it.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // A saved state without the token key falls back to PROCESS_TOKEN and so counts as this
        // process's own. Only a stored value that differs sets the flag.
        finishRequested = savedInstanceState != null
                && savedInstanceState.getLong(TOKEN_KEY, PROCESS_TOKEN) != PROCESS_TOKEN;
    }

    /**
     * A start while no other screen is started begins a session, unless the screen is only being
     * rebuilt after a configuration change.
     */
    public void onStart(Activity activity) {
        sessionStarted = startedCount == 0 && !restarting;
        restarting = false;
        startedCount++;
    }

    public void onStop(Activity activity) {
        startedCount--;
        // Recorded here so that the onStart following a rotation sees restarting and opens no new
        // session. That onStart clears the flag again.
        restarting = activity.isChangingConfigurations();
    }

    /**
     * Nothing is tracked on pause.
     */
    public void onPause(Activity activity) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        outState.putLong(TOKEN_KEY, PROCESS_TOKEN);
    }

    /**
     * True from the onStart that began a session until the next onStart.
     */
    public boolean shouldTrackSession() {
        return sessionStarted;
    }

    public boolean shouldFinish() {
        return finishRequested;
    }

    public void resetSession() {
        finishRequested = false;
    }
}
