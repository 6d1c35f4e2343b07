/*
 * Shows one full-screen promotion built from the launching intent's extras and records how the
 * user leaves it. onCreate fills the title and icon, wires the close button to
 * FinishClickListener, and wires the icon and title to OpenLinkClickListener, which calls openLink
 * and then finishes. onStart and openLink send tracker events tagged with the "label" extra.
 * onStop stores the "version" extra in the "s" preferences when the link was opened or the
 * checkbox is ticked, and otherwise sends a close event. The background follows the screen's
 * orientation on creation and on every configuration change.
 */
package com.sollenia.android.Minesweeper.classic.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.sollenia.android.Minesweeper.base.AppUtils;
import com.sollenia.android.Minesweeper.base.DrawableIds;
import com.sollenia.android.Minesweeper.base.Id;
import com.sollenia.android.Minesweeper.base.Layout;

public class CrossRefActivity extends TrackedActivity {

	/**
	 * Set by openLink and read in onStop, so a visit that ended through the link both saves the
	 * version and skips the close event.
	 */
	private boolean linkOpened;
	private CheckBox dontShowAgainBox;
	/**
	 * Read from the "label" extra in onCreate and stays null until then; onStart runs after
	 * onCreate, so the show event gets the value.
	 */
	private String trackingLabel;

	private void saveShownVersion() {
		// -1 is stored when the launching intent carries no "version" extra.
		int version = getIntent().getIntExtra("version", -1);

		SharedPreferences prefs = getSharedPreferences("s",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("fscrdsv", version);
		// commit writes synchronously, so the value is on disk before onStop returns.
		editor.commit();
	}

	final void openLink() {
		String linkUrl = getIntent().getStringExtra("link_url");

		EasyTracker.getTracker().trackEvent("FullScreenCrossRef", "Click [100%]",
				trackingLabel, 0);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
		// A chooser with a null title lets the user pick the app that handles the URL.
		startActivity(Intent.createChooser(intent, null));

		linkOpened = true;
	}

	private void updateBackground() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		View rootView = findViewById(Id.rootView);
		
		// Width greater than height picks the landscape drawable, e.g. 800x480 gives
		// cross_refs_bg_land, while 480x800 or a square screen gives cross_refs_bg.
		if (dm.widthPixels > dm.heightPixels) {
			rootView.setBackgroundResource(DrawableIds.cross_refs_bg_land);
		}
		else {
			rootView.setBackgroundResource(DrawableIds.cross_refs_bg);
		}		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	
		// Rereads the display size after the change so the background follows the new orientation;
		// onCreate's earlier choice is not refreshed otherwise.
		updateBackground();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(Layout.cross_ref_activity);

		dontShowAgainBox = (CheckBox) findViewById(Id.dontShowCheckBox);

		ImageButton closeButton = (ImageButton) findViewById(Id.closeButton);
		closeButton.setOnClickListener(new FinishClickListener(this));

		Intent intent = getIntent();
		trackingLabel = intent.getStringExtra("label");

		View.OnClickListener openLinkListener = new OpenLinkClickListener(this);

		ImageView iconView = (ImageView) findViewById(Id.iconImageView);
		iconView.setOnClickListener(openLinkListener);

		// setup loader
		AnimationDrawable loaderDrawable = ((AnimationDrawable) getResources()
				.getDrawable(DrawableIds.loader));
		// Starting the animation is posted to the icon view's queue, so it runs after onCreate
		// returns rather than during it.
		iconView.post(new StartAnimationRunnable(this, loaderDrawable));
		
		// Given the no-image drawable and the animated loader drawable, then handed the
		// "image_url" extra together with the icon view.
		com.a.a.a.b.a.e loader = new com.a.a.a.b.a.e(this, true);
		loader.b(getResources().getDrawable(DrawableIds.cross_ref_noimage));
		loader.a(loaderDrawable);

		// load image
		loader.a(intent.getStringExtra("image_url"), iconView);

		TextView titleView = (TextView) findViewById(Id.titleTextView);
		titleView.setText(intent.getStringExtra("title"));
		titleView.setOnClickListener(openLinkListener);

		updateBackground();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Passes the whole view tree, from the window's decor view down, to AppUtils.unbindViews
		// after the base teardown.
		AppUtils.unbindViews(getWindow().getDecorView());
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Sent on every start, not only the first, with the label taken from the intent.
		EasyTracker.getTracker().trackEventSampled("FullScreenCrossRef",
				"Show [1%]", trackingLabel, 0, 1);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Example: opening the link with the box unticked still saves the version, while closing
		// with the box unticked saves nothing, so the promotion can show again.
		if (dontShowAgainBox.isChecked() || linkOpened) {
			saveShownVersion();
		}

		// Link clicks are already tracked in openLink, so only other exits are counted here; the
		// event label is the checkbox state, not trackingLabel.
		if (!linkOpened) {
			EasyTracker
					.getTracker()
					.trackEventSampled(
							"FullScreenCrossRef",
							"Close [1%]",
							dontShowAgainBox.isChecked() ? "checked"
									: "unchecked", 0, 1);
		}
	}
}
