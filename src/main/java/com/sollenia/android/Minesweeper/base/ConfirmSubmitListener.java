package com.sollenia.android.Minesweeper.base;

import android.content.DialogInterface;

class ConfirmSubmitListener implements DialogInterface.OnClickListener {

    ConfirmSubmitListener(ScoresSubmitActivity parent) {
        submitActivity = parent;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The clicked button is ignored, so any button this is attached to confirms.
        submitActivity.confirmSubmit();
    }
    
    final ScoresSubmitActivity submitActivity;
};
