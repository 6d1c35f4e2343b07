/*
 * Shows the crash report left by CrashReporter, with a send button, and closes at once when there
 * is none. However it closes, including on any result for request code 1, finish also starts the
 * application's main activity, so this screen always leads on to it.
 */
package com.sollenia.android.Minesweeper.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.sollenia.android.Minesweeper.R;

public class BaseActivity extends Activity {

	/**
	 * Set in onCreate. buildReport has already removed the stored copy, so the same report is not
	 * shown on a later start.
	 */
	String reportText;

	/**
	 * Every exit, with or without a sent report, lands back on the menu activity.
	 */
	@Override
	public void finish() {
		super.finish();
		MinesweeperApplication application = (MinesweeperApplication) getApplication();
		Intent intent = new Intent(this, application.getMainActivity());
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Any result for request code 1 closes this screen and so reopens the menu.
		case 1:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		reportText = CrashReporter.buildReport(this);
		// With no report to show, the screen closes straight away, which still opens the menu.
		if (reportText != null) {

			setContentView(R.layout.error_report);
			Button sendButton = (Button) findViewById(R.id.sendReportButton);
			sendButton.setOnClickListener(new SendReportListener(this));
		} else {
			finish();
		}
	}
}
