/*
 * Dialog button handler that retries the score load: it clears the table activity's loading flag,
 * restarts scoresLoader and shows its dialog with ID 2.
 */
package com.sollenia.android.Minesweeper.base;

import android.content.DialogInterface;

class RetryLoadListener implements DialogInterface.OnClickListener {
    RetryLoadListener(ScoresTableActivity parent) {
        tableActivity = parent;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        tableActivity.loading = false;
        tableActivity.scoresLoader.start();
        tableActivity.showDialog(2);
    }

    final ScoresTableActivity tableActivity;
}
