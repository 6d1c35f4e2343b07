/*
 * Attached to a dialog's cancel event. It reaches into the owning ScoresTableActivity's
 * historyLoader and stops request 3 if that request is still pending.
 */
package com.sollenia.android.Minesweeper.base;

import android.content.DialogInterface;

class CancelHistoryLoadListener implements DialogInterface.OnCancelListener {
    CancelHistoryLoadListener(ScoresTableActivity parent) {
        tableActivity = parent;
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling drops pending request 3 only when one exists.
        if(tableActivity.historyLoader.hasRequest(3))
        {
            tableActivity.historyLoader.cancel(3);
        }
    }

    final ScoresTableActivity tableActivity;
}
