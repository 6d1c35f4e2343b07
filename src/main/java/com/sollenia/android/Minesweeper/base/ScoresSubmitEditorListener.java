/*
 * Handles the keyboard Send action in the submit form: a non-blank name submits, a blank one
 * returns focus to the name field. Returns true only for Send, consuming it; other actions get
 * default handling.
 */
package com.sollenia.android.Minesweeper.base;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ScoresSubmitEditorListener implements TextView.OnEditorActionListener {
    ScoresSubmitEditorListener(ScoresSubmitActivity parent) {
        submitActivity = parent;
    }
    
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean result = false;
        if(actionId == EditorInfo.IME_ACTION_SEND)
        {
            // trim() makes whitespace-only names count as blank.
            if(submitActivity.nameEdit.getText().toString().trim().length() > 0)
            {
                submitActivity.submit();
            }
            else
            {
                submitActivity.nameEdit.requestFocus();
            }
            result = true;
        }
        return result;
    }

    final ScoresSubmitActivity submitActivity;
}
