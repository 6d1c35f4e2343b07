/*
 * Cancel handler: cancelling a dialog also finishes the owning ScoresTableActivity, so the user
 * leaves the table screen rather than only the dialog.
 */
package com.sollenia.android.Minesweeper.base;

import android.content.DialogInterface;

class DialogCancelFinishListener implements DialogInterface.OnCancelListener {
    
    
    @Override
    public void onCancel(DialogInterface dialog) {
        tableActivity.finish();
    }

    
    DialogCancelFinishListener(ScoresTableActivity parent) {
        tableActivity = parent;
    }
    
    final ScoresTableActivity tableActivity;
}
