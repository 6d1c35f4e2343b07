/*
 * Dialog button handler that sends ScoresSubmitActivity back to retry its failed requests by
 * calling retryFailedRequests().
 */
package com.sollenia.android.Minesweeper.base;

import android.content.DialogInterface;

class RetryRequestsListener implements DialogInterface.OnClickListener {

    RetryRequestsListener(ScoresSubmitActivity parent) {
        submitActivity = parent;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The clicked button is ignored, so any button this is attached to retries.
        submitActivity.retryFailedRequests();
    }
    
    final ScoresSubmitActivity submitActivity;
};
