package com.sollenia.android.Minesweeper;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.sollenia.android.Minesweeper.library.MenuActivity;

/**
 * Classic-edition menu. It adds the blinking link view beside the scroll view and builds the
 * welcome and gag dialogs.
 */
public class MenuActivityClassic extends MenuActivity {

	/*
	 * Constants
	 */

	private static final long PROMO_ID = 8946654929846415941L;

	protected static final int DIALOG_WELCOME = 101;
	protected static final int DIALOG_COUNTDOWN_GAG = 102;
	protected static final int DIALOG_ADJUST_ZOOM_GAG = 103;

	@Override
	protected final String getTrackerAccountId() {
		return "UA-00000000-0";
	}

	@Override
	protected final long getPromoId() {
		return PROMO_ID;
	}

	@Override
	protected final void showRateDialog() {
		DialogHelper.show(this, new RateDialogListener(this));
	}

	@Override
	protected final void showAdjustZoomGag() {
		// tracking is optional, a missing tracker is ignored
		try {
			analyticsTracker.trackPageView("/adjust_zoom_gag");
		} catch (NullPointerException e) {
		}
		// The dialog is shown even when the page view could not be tracked.
		showDialog(DIALOG_ADJUST_ZOOM_GAG);
	}

	@Override
	protected final void showCountdownGag() {
		// tracking is optional, a missing tracker is ignored
		try {
			analyticsTracker.trackPageView("/countdown_gag");
		} catch (NullPointerException e) {
		}
		showDialog(DIALOG_COUNTDOWN_GAG);
	}

	/*
	 * Override standard activity methods
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		highscoresButton.setOnClickListener(clickListener);

		// Pins the link to the bottom-right corner of the scroll view. The negative right margin
		// moves it 6 pixels past that edge.
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.scrollView);
		layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.scrollView);
		layoutParams.rightMargin = -6;
		layoutParams.bottomMargin = 0;

		ProfVersionLinkView view = new ProfVersionLinkView(this);
		relativeLayout.addView(view, layoutParams);
		view.setOnClickListener(new ProfLinkClickListener(this));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result;
		// Ids other than the three below go to the superclass, so ids added here must differ from
		// any it handles.
		switch (id) {
		case DIALOG_WELCOME:
			result = new WelcomeDialog(this);
			break;
		case DIALOG_ADJUST_ZOOM_GAG:
			result = new GagDialog(this, R.string.adjust_zoom_gag);
			break;
		case DIALOG_COUNTDOWN_GAG:
			result = new GagDialog(this, R.string.countdown_gag);
			break;
		default:
			// Unknown ids end up with whatever the superclass returns.
			result = super.onCreateDialog(id);
		}
		return result;
	}

}
