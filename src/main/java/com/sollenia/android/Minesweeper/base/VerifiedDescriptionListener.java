/*
 * Click handler that records a page view for the verified-scores description and then asks the
 * table activity to show its dialog with ID 6.
 */
package com.sollenia.android.Minesweeper.base;

import android.view.View;

import com.google.android.apps.analytics.easytracking.EasyTracker;

class VerifiedDescriptionListener implements View.OnClickListener {

    VerifiedDescriptionListener(ScoresTableActivity parent) {
        tableActivity = parent;
    }
    
    @Override
    public void onClick(View v) {
        EasyTracker.getTracker().trackPageView("/highscores/verified_desc");
        tableActivity.showDialog(6);
    }

    final ScoresTableActivity tableActivity;
}
