/*
 * Dialog button handler that finishes the menu activity on any click, whichever button was
 * pressed.
 */
package com.sollenia.android.Minesweeper.base;

import android.content.DialogInterface;

class FinishOnClickListener implements android.content.DialogInterface.OnClickListener {
    final MenuActivity activity;

    FinishOnClickListener(MenuActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
