/*
 * Dialog button handler that only finishes the ScoresSubmitActivity; unlike CancelSubmitListener
 * it logs no analytics event.
 */
package com.sollenia.android.Minesweeper.base;

import android.content.DialogInterface;

class DismissSubmitListener implements DialogInterface.OnClickListener {

    DismissSubmitListener(ScoresSubmitActivity parent) {
        submitActivity = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        submitActivity.finish();
    }

    final ScoresSubmitActivity submitActivity; 
}
