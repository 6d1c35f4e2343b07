/*
 * Dialog button handler that asks again: it restarts the owning table activity's historyLoader,
 * then shows that activity's dialog with ID 3.
 */
package com.sollenia.android.Minesweeper.base;

import android.content.DialogInterface;

class ResetAndShowListener implements DialogInterface.OnClickListener {
    ResetAndShowListener (ScoresTableActivity parent) {
        tableActivity = parent;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // request again
        tableActivity.historyLoader.start();
        tableActivity.showDialog(3);
    }

    final ScoresTableActivity tableActivity;
}
