/*
 * Watches the name field of ScoresSubmitActivity and, after every edit, sets that activity's
 * okButton enabled state from the current text; the two other callbacks do nothing.
 */
package com.sollenia.android.Minesweeper.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps OK enabled only while the trimmed name is not empty.
 */
class NameTextWatcher implements TextWatcher {

    NameTextWatcher(ScoresSubmitActivity parent) {
        submitActivity = parent;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only input such as "   " trims to length 0 and disables the button.
        submitActivity.okButton.setEnabled(s.toString().trim().length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int before, int start, int count) {
    }

    final ScoresSubmitActivity submitActivity;
}
