/*
 * Click handler for the submit button; every click calls submit() on the ScoresSubmitActivity
 * given to the constructor.
 */
package com.sollenia.android.Minesweeper.base;

import android.view.View;

class SubmitButtonListener implements View.OnClickListener {

    SubmitButtonListener(ScoresSubmitActivity parent) {
        submitActivity = parent;
    }

    @Override
    public void onClick(View v) {
        submitActivity.submit();
    }

    final ScoresSubmitActivity submitActivity;
 }
