/*
 * Shows the menu activity's startup dialogs one after another: each dismissal drops the head of
 * pendingDialogs, which holds dialog ids as Integers, and shows the next id if one remains.
 */
package com.sollenia.android.Minesweeper.base;

import android.content.DialogInterface;

class StartupDialogDismissListener implements android.content.DialogInterface.OnDismissListener {
    final MenuActivity activity;

    StartupDialogDismissListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!activity.pendingDialogs.isEmpty()) {
            activity.pendingDialogs.remove(0);
            if (!activity.pendingDialogs.isEmpty())
                activity.showDialog(((Integer) activity.pendingDialogs.get(0)).intValue());
        }
    }
}
