package com.sollenia.android.Minesweeper.base;

import android.content.DialogInterface;

class StartupDialogDismissListener implements android.content.DialogInterface.OnDismissListener {
    final MenuActivity activity;

    StartupDialogDismissListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // pendingDialogs is a queue whose head is the dialog now showing. On dismiss, drop the
        // head and show the next one, if any.
        if (!((MenuActivity) activity).pendingDialogs.isEmpty()) {
            ((MenuActivity) activity).pendingDialogs.remove(0);
            if (!((MenuActivity) activity).pendingDialogs.isEmpty())
                ((MenuActivity) activity).showDialog(((Integer) ((MenuActivity) activity).pendingDialogs.get(0)).intValue());
        }
    }
}
