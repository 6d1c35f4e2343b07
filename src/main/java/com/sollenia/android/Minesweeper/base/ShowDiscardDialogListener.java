/*
 * Click handler that opens one of ScoresSubmitActivity's managed dialogs, which the activity
 * builds in its own dialog callbacks.
 */
package com.sollenia.android.Minesweeper.base;

import android.view.View;

class ShowDiscardDialogListener implements View.OnClickListener {

    ShowDiscardDialogListener(ScoresSubmitActivity parent) {
        submitActivity = parent;
    }

    @Override
    public void onClick(View v) {
        // Shows the submit activity's managed dialog with id 2.
        submitActivity.showDialog(2);
    }

    final ScoresSubmitActivity submitActivity;
 }
