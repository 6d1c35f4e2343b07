/*
 * Reacts to the verified-only switch by logging the new state, stopping any scores load in flight,
 * clearing the list and requesting scores afresh while dialog 2 is shown.
 */
package com.sollenia.android.Minesweeper.base;

import android.widget.CompoundButton;

import com.google.android.apps.analytics.easytracking.EasyTracker;

class VerifiedOnlySwitchListener implements CompoundButton.OnCheckedChangeListener {

    VerifiedOnlySwitchListener(ScoresTableActivity parent) {
        tableActivity = parent;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
    {
        // Runs on every change, including changes made through setChecked by
        // VerifiedCheckboxToggleListener.
        EasyTracker.getTracker().trackEvent(
                "Misc",
                "OnlyVerifiedSwitch",
                isChecked ? "Checked" : "Unchecked",
                0);
        tableActivity.scoresLoader.cancel();
        tableActivity.resetList();
        tableActivity.requestScores(0, 64, 0x4);
        tableActivity.showDialog(2);
    }


    final ScoresTableActivity tableActivity;
}
