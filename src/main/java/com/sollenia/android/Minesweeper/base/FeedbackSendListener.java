/*
 * Sends feedback by email: it builds an ACTION_SEND intent typed as an RFC 822 message, with a
 * fixed recipient, a localized subject and a prompt text, and lets the user pick a mail app
 * through a chooser.
 */
package com.sollenia.android.Minesweeper.base;

import android.content.DialogInterface;
import android.content.Intent;

class FeedbackSendListener implements android.content.DialogInterface.OnClickListener {
	FeedbackSendListener(MenuActivity menu, String apkSource) {
		this.menu = menu;
		this.apkSource = apkSource;
	}

	public void onClick(DialogInterface dialog, int which) {
		Intent feedbackIntent = new Intent(Intent.ACTION_SEND);
		feedbackIntent.setType("message/rfc822");
		feedbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
		// The APK source is added in parentheses after the subject, so a source of "market" adds "
		// (market)" and a null source adds " (null)".
		feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, menu.getString(StringIds.feedback_subject) + " (" + apkSource + ")");
		feedbackIntent.putExtra(Intent.EXTRA_TEXT, menu.getString(StringIds.feedback_your_comment));
		menu.startActivity(Intent.createChooser(feedbackIntent, menu.getString(StringIds.feedback_chooser_title)));
	}

	private final MenuActivity menu;
	private final String apkSource;
}
