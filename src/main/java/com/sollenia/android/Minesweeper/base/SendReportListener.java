/*
 * Builds an ACTION_SEND intent, fills recipient, subject and body from string resources and the
 * activity's reportText, and launches it through a titled chooser.
 */
package com.sollenia.android.Minesweeper.base;

import android.content.Intent;
import android.view.View;

/**
 * The error report's send button: opens a mail chooser with the crash report. The result of
 * request 1 closes the report screen.
 */
class SendReportListener implements View.OnClickListener {
    final BaseActivity activity;

    SendReportListener(BaseActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent reportIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to apps that handle mail.
        reportIntent.setType("message/rfc822");
        reportIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
        reportIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(StringIds.err_report_subject));
        // The comment prompt comes first, then a blank line, then the report itself.
        reportIntent.putExtra(Intent.EXTRA_TEXT,
                activity.getString(StringIds.err_report_your_comment) + "\n\n" + activity.reportText);
        activity.startActivityForResult(
                Intent.createChooser(reportIntent, activity.getString(StringIds.err_report_send)), 1);
    }
}
