/*
 * Keeps ScoresTableActivity.loadingDialogShowing in step with the screen by setting it false
 * whenever the attached dialog is dismissed, by any path.
 */
package com.sollenia.android.Minesweeper.base;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
        tableActivity.loadingDialogShowing = false;
    }

    DialogDismissListener(ScoresTableActivity parent) {
        tableActivity = parent;
    }
    
    final ScoresTableActivity tableActivity;
}
