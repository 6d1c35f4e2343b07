/*
 * Click handler that inverts onlyVerifiedCheckBox, letting the view it is attached to toggle the
 * box; setChecked then fires the box's checked-change listener.
 */
package com.sollenia.android.Minesweeper.base;

import android.view.View;

class VerifiedCheckboxToggleListener implements View.OnClickListener {

    VerifiedCheckboxToggleListener(ScoresTableActivity parent) {
        this.tableActivity = parent;
    }
    
    @Override
    public void onClick(View v) {
        tableActivity.onlyVerifiedCheckBox.setChecked(!tableActivity.onlyVerifiedCheckBox.isChecked());
    }

    final ScoresTableActivity tableActivity;
}
