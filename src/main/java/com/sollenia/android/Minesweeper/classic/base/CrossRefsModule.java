/*
 * A frame layout that lists promoted links from a JSON config stored under "CRMC" in the
 * "app_config" preferences, or shows a spinner while that config is missing or unreadable. reload
 * clears the frame, and parseConfig builds a vertical container of icon-and-title items, each
 * wired through LinkItemClickListener back to openLink. parseConfig also records the config's
 * version, which MenuActivityClassic reads through getConfigVersion to decide whether to show its
 * badge. Both constructors go through initLoader, which loads the config at once unless the view
 * is in the layout editor.
 */
package com.sollenia.android.Minesweeper.classic.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.sollenia.android.Minesweeper.base.DrawableIds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrossRefsModule extends FrameLayout {

	/**
	 * Stays 0 until a config parses; reload does not reset it, so a removed config, or one that
	 * fails after its version was read, leaves the last read version in place.
	 */
	private int configVersion;
	private com.a.a.a.b.a.e imageLoader;
	private LinearLayout itemsContainer;

	public CrossRefsModule(Context context, AttributeSet attrs) {
		super(context, attrs);

		initLoader(context);
	}

	public CrossRefsModule(Context context) {
		super(context);

		initLoader(context);
	}

	private void initLoader(Context context) {
		// In the layout editor no loader is built and no config is read, so the frame stays empty.
		if (isInEditMode()) {
			return;
		}

		imageLoader = new com.a.a.a.b.a.e(getContext(), true);
		imageLoader.b(getResources().getDrawable(DrawableIds.cross_ref_noimage));
		imageLoader.a(getResources().getDrawable(DrawableIds.cross_ref_noimage));

		reload();
	}

	private void parseConfig(String configString) throws JSONException {
		// The container is added before any parsing so items can be appended; if parsing then
		// fails, reload removes it again.
		createItemsContainer();

		JSONObject config = new JSONObject(configString);
		// A config without "version" counts as version 0.
		configVersion = config.optInt("version", 0);

		// "items" and all four string fields of each item are required; a missing one throws
		// JSONException, which reload turns into the spinner, dropping any items already added.
		JSONArray items = config.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);

			addItem(item.getString("label"), item.getString("title"), 
					item.getString("image_url"), item.getString("link_url"));
		}
	}

	final void openLink(String label, String linkUrl) {
		EasyTracker.getTracker().trackEvent("CrossRefsModule", "Click", label, 0);

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
		// Started from the view's own context, through a chooser with no title.
		getContext().startActivity(Intent.createChooser(intent, null));
	}

	@SuppressWarnings("deprecation")
	private void addItem(String label, String title, String imageUrl, String linkUrl) {

		ImageView iconImage = new ImageView(getContext());
		imageLoader.a(imageUrl, iconImage);

		TextView titleText = new TextView(getContext(), null,
				android.R.attr.textAppearanceMediumInverse);
		titleText.setText(title);

		LinearLayout item = new LinearLayout(getContext());
		item.setOrientation(LinearLayout.VERTICAL);
		// 8dp converted to pixels and rounded, e.g. 16 px at density 2.0 or 12 px at 1.5.
		int padding = Math.round(8f * getContext().getResources().getDisplayMetrics().density);
		item.setPadding(padding, padding, padding, padding);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;

		item.addView(iconImage, params);
		item.addView(titleText, params);

		OnClickListener listener = new LinkItemClickListener(this, label, linkUrl);
		item.setOnClickListener(listener);

		// The same params object serves the icon, the title and the item, centring each
		// horizontally.
		itemsContainer.addView(item, params);
	}

	private void createItemsContainer() {
		itemsContainer = new LinearLayout(getContext());
		itemsContainer.setOrientation(LinearLayout.VERTICAL);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		addView(itemsContainer, params);
	}

	private void showProgress() {
		ProgressBar progress = new ProgressBar(getContext(), null,
				android.R.attr.progressBarStyle);
		addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void reload() {
		// Clears the old items or spinner first, so repeated reloads do not stack views.
		removeAllViews();

		SharedPreferences prefs = getContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
		String configString = prefs.getString("CRMC", null);

		if (configString != null) {
			try {
				parseConfig(configString);
			} catch (JSONException e) {
				// This second clear removes the partly filled container before the spinner is
				// shown.
				removeAllViews();
				showProgress();
			}
		}
		else {
			showProgress();
		}
	}

	public int getConfigVersion() {
		return configVersion;
	}

}
