/*
 * Dialog button handler that finishes the ScoresTableActivity it was given, whichever button was
 * pressed, since which is ignored.
 */
package com.sollenia.android.Minesweeper.base;

import android.content.DialogInterface;

class CloseTableListener implements DialogInterface.OnClickListener {

    CloseTableListener(ScoresTableActivity parent) {
        tableActivity = parent;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        tableActivity.finish();
    }
    

    final ScoresTableActivity tableActivity;
}
