/*
 * Dialog button handler for the score-submission screen: a click logs a Cancel event under
 * Dialogs/ScoresSubmit, then finishes the ScoresSubmitActivity it was built with.
 */
package com.sollenia.android.Minesweeper.base;

import android.content.DialogInterface;

import com.google.android.apps.analytics.easytracking.EasyTracker;

class CancelSubmitListener implements  DialogInterface.OnClickListener{

    CancelSubmitListener(ScoresSubmitActivity parent) {
        submitActivity = parent;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        EasyTracker.getTracker().trackEvent("Dialogs", 
                                            "ScoresSubmit",
                                            "Cancel", 
                                            0);
        submitActivity.finish();
    }
    
    /**
     * Set once by the constructor; every click finishes this same activity.
     */
    final ScoresSubmitActivity submitActivity;
}
