/*
 * Dialog button handler that logs an analytics event for the rate-it dialog and starts the intent
 * that MenuActivity.createMarketIntent builds from the stored url, without finishing the activity.
 */
package com.sollenia.android.Minesweeper.base;

import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.apps.analytics.easytracking.EasyTracker;

class RateItClickListener implements android.content.DialogInterface.OnClickListener {
    final MenuActivity activity;
    final String url;

    RateItClickListener(MenuActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public void onClick(DialogInterface dialog, int which) {
        EasyTracker.getTracker().trackEvent("Dialogs", "RateIt", "OK", 0);
        activity.startActivity(activity.createMarketIntent(url));
    }
}
