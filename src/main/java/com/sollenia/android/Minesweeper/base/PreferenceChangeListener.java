/*
 * Single-method callback; the set is a raw type, so implementations cast its elements themselves.
 */
package com.sollenia.android.Minesweeper.base;

import java.util.Set;

/**
 * Told by AppConfigUpdater which "app_config" names a config fetch changed or removed.
 */
public interface PreferenceChangeListener {

    public void onPreferencesChanged(Set changedKeys);
}
