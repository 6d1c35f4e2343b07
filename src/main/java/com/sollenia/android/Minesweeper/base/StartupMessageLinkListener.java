/*
 * Positive-button handler for the startup message. It logs an analytics event with the message id
 * and opens the message's positive URL through a chooser so the user picks the app. It then
 * finishes the menu activity when the message asks for that.
 */
package com.sollenia.android.Minesweeper.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.android.apps.analytics.easytracking.EasyTracker;

class StartupMessageLinkListener implements android.content.DialogInterface.OnClickListener {
    final MenuActivity activity;

    StartupMessageLinkListener(MenuActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        EasyTracker.getTracker().trackEvent("Dialogs", "StartupMessageLink", activity.startupMessage.getId(), 0);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.startupMessage.getPositiveUrl()));
        activity.startActivity(Intent.createChooser(intent, null));
        if (activity.startupMessage.isFinishOnLink())
            activity.finish();
    }
}
