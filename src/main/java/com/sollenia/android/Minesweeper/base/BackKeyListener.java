/*
 * Dialog key handler for the menu activity: Back finishes the activity and is consumed, Search is
 * consumed with no action, and other keys return false so the dialog handles them.
 */
package com.sollenia.android.Minesweeper.base;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements android.content.DialogInterface.OnKeyListener {
    final MenuActivity activity;

    BackKeyListener(MenuActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                activity.finish();
                return true;

            case KeyEvent.KEYCODE_SEARCH:
                return true;
        }
        return false;
    }
}
