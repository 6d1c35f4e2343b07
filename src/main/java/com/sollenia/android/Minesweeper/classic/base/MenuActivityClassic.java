/*
 * Extends the base menu screen with cross-promotions, a professional-version link, a promo-code
 * link, banner and full-screen ads, and professional-only teaser dialogs. onCreate reads
 * config_cross_ref_enabled before calling super, and getContentLayout picks the layout with the
 * vertical pager and CrossRefsModule from that flag. Remote config changes arrive through
 * onPreferencesChanged, which rebuilds only the parts whose keys changed. Ad managers are built
 * only when LicenseChecker reports the app as unlicensed, and they follow the activity lifecycle
 * through onStart/onStop, onResume/onPause and onDestroy.
 */
package com.sollenia.android.Minesweeper.classic.base;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.sollenia.android.Minesweeper.base.DrawableIds;
import com.sollenia.android.Minesweeper.base.Id;
import com.sollenia.android.Minesweeper.base.Layout;
import com.sollenia.android.Minesweeper.base.MenuActivity;
import com.sollenia.android.Minesweeper.base.ParamsLoader;
import com.sollenia.android.Minesweeper.base.StringIds;
import com.sollenia.android.Minesweeper.classic.base.ads.DefaultFullScreenModuleRegistry;
import com.sollenia.android.Minesweeper.classic.base.ads.FullScreenAdManager;
import com.sollenia.android.Minesweeper.classic.base.banner.BannerAdManager;
import com.sollenia.android.Minesweeper.classic.base.banner.DefaultBannerModuleRegistry;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuActivityClassic extends MenuActivity {

	boolean crossRefsShown;
	Dialog currentDialog;
	ProfVersionLinkView profVersionLink;

	CrossRefsModule crossRefsModule;
	private boolean crossRefEnabled;
	/**
	 * Looked up only when cross-refs are enabled; it stays null otherwise, so setNewBadgeVisible
	 * must not be reached in that case.
	 */
	ImageView newBadge;
	private BannerAdManager bannerAds;
	private FullScreenAdManager fullscreenAds;
	private View promoCodeView;

	/**
	 * Acts only when the visibility actually changes, so repeated calls with true do not restart
	 * the animation; the start is posted through AnimationStarter and runs after this call
	 * returns.
	 */
	void setNewBadgeVisible(boolean visible) {
		if (visible && newBadge.getVisibility() != View.VISIBLE) {
			newBadge.setVisibility(View.VISIBLE);
			AnimationDrawable animation = (AnimationDrawable) newBadge
					.getDrawable();
			newBadge.post(new AnimationStarter(this, animation));
		} else if (!visible && newBadge.getVisibility() != View.GONE) {
			newBadge.setVisibility(View.GONE);
		}
	}

	private void setupCrossRefs() {
		if (crossRefEnabled) {
			crossRefsModule = (CrossRefsModule) findViewById(Id.crossRefsModule);
			newBadge = (ImageView) findViewById(Id.newImageView);

			SharedPreferences prefs = getSharedPreferences("s",
					Context.MODE_PRIVATE);
			int lastShownVer = prefs.getInt("crlvv",
					0);

			// A missing stored value counts as 0, e.g. stored 3 with config version 4 shows the
			// badge, while stored 4 with version 4 does not; nothing here hides the badge.
			if (lastShownVer < crossRefsModule.getConfigVersion()) {
				setNewBadgeVisible(true);
			}

			View settingsButton = findViewById(Id.settingsButton);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) settingsButton
					.getLayoutParams();
			// Gives the settings button a 12dp top margin in the cross-ref layout, e.g. 18 px at
			// density 1.5.
			params.setMargins(0,
					Math.round(12f * getResources().getDisplayMetrics().density), 0, 0);
			settingsButton.setLayoutParams(params);
		}
	}

	private void setupPager() {
		if (crossRefEnabled) {
			VerticalPager pager = (VerticalPager) findViewById(Id.verticalPager);
			// Opens on page 1 and hands later page changes to CrossRefsListener.
			pager.setCurrentPage(1);
			pager.setPageChangeListener(new CrossRefsListener(this));
		}
	}

	private void setupProfVersionLink() {
		ParamsLoader paramsLoader = new ParamsLoader(this);
		String profLink = paramsLoader.getString("config_prof_link");

		// When config_prof_link is null nothing happens, and any link added earlier stays in
		// place.
		if (profLink != null) {
			RelativeLayout rootView = (RelativeLayout) findViewById(Id.relativeLayout);

			// Removing the old view first keeps repeated calls, such as after a PLS change, from
			// stacking links.
			if (profVersionLink != null) {
				rootView.removeView(profVersionLink);
			}

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_RIGHT, Id.scrollView);
			params.addRule(RelativeLayout.ALIGN_BOTTOM, Id.scrollView);
			float density = getResources().getDisplayMetrics().density;
			// Negative margins push the link past the scroll view's bottom-right corner, e.g. -26
			// and -20 px at density 2.0.
			params.rightMargin = Math.round(-13 * density);
			params.bottomMargin = Math.round(-10 * density);

			profVersionLink = new ProfVersionLinkView(this);
			rootView.addView(profVersionLink, params);
			profVersionLink.setOnClickListener(new ProfDescClickListener(this));
		}
	}

	private void setupPromoCodeLink() {
		RelativeLayout rootView = (RelativeLayout) findViewById(Id.relativeLayout);

		// Cleared first, so a config change that disables the link also removes it from the
		// screen.
		if (promoCodeView != null) {
			rootView.removeView(promoCodeView);
			promoCodeView = null;
		}

		SharedPreferences prefs = getSharedPreferences("app_config",
				Context.MODE_PRIVATE);
		String configString = prefs.getString("PCLC",
				null);

		boolean enabled = true;
		int color = 0x88000000; // semi-transparent black
		int size = 12;
		boolean bold = true;

		// A null, empty or unparsable config keeps the defaults (enabled, 12, bold); a parse error
		// is only logged.
		if (!TextUtils.isEmpty(configString)) {
			try {
				JSONObject config = new JSONObject(configString);
				enabled = config.optBoolean("e", true);
				color = config.optInt("c", 0x88000000);
				size = config.optInt("s", 12);
				bold = config.optBoolean("b", true);
			} catch (JSONException e) {
				Log.w("MenuActivityClassic", e.getMessage(), e);
			}
		}

		if (enabled) {
			TextView linkView = new TextView(this);
			linkView.setText(StringIds.promo_code_link);
			linkView.setTextColor(color);
			// setTextSize without a unit takes scaled pixels.
			linkView.setTextSize(size);

			if (bold) {
				linkView.setTypeface(null, Typeface.BOLD);
			}

			linkView.setOnClickListener(new PromoCodeClickListener(this));

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_LEFT, Id.scrollView);
			params.addRule(RelativeLayout.ALIGN_BOTTOM, Id.scrollView);
			float density = getResources().getDisplayMetrics().density;
			// The margins scale with the text size: size 12 at density 2.0 gives 18 px left and
			// -30 px bottom, placing the link below the scroll view's bottom-left corner.
			params.leftMargin = Math.round(size * density * 0.75f);
			params.bottomMargin = Math.round(-size * density * 1.25f);

			// size / 4 is integer division done before the density factor, so both 12 and 14 give
			// 3, which is 6 px at density 2.0.
			int padding = Math.round(size / 4 * density);
			linkView.setPadding(padding, padding, padding, padding);

			rootView.addView(linkView, params);

			// Kept so that the next call can remove this view.
			promoCodeView = linkView;
		}
	}

	final boolean isPromoCodeDialogShowing() {
		return currentDialog != null && currentDialog.isShowing();
	}

	private void updateCrossRefsLayout() {
		if (crossRefEnabled) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			View crossRefView = findViewById(Id.crossRefsModule);
			
			if (dm.widthPixels > dm.heightPixels) {
				crossRefView.setBackgroundResource(DrawableIds.cross_refs_bg_land);
			}
			else {
				crossRefView.setBackgroundResource(DrawableIds.cross_refs_bg);
			}

			// Restarted only inside the crossRefEnabled branch, so with cross-refs off a
			// configuration change leaves the banner untouched; the manager is null on licensed
			// installs.
			if (bannerAds != null) {
				bannerAds.restart();
			}
		}
	}

	@Override
	protected int getContentLayout() {
		// Depends on crossRefEnabled, which onCreate sets before it calls super.onCreate.
		return crossRefEnabled ? Layout.menu_cross_ref : Layout.menu;
	}

	@Override
	public void onPreferencesChanged(Set keys) {
		super.onPreferencesChanged(keys);

		// The module reloads first so that setupCrossRefs compares against the new config version.
		if (keys.contains("CRMC")) {
			if (crossRefsModule != null) {
				crossRefsModule.reload();
			}
			setupCrossRefs();
		}

		// BNADCFG and FSADCFG changes are ignored when the matching manager was never built, as on
		// licensed installs.
		if (keys.contains("BNADCFG") && bannerAds != null) {
			bannerAds.reloadConfig();
		}

		if (keys.contains("PLS")) {
			setupProfVersionLink();
		}

		if (keys.contains("FSADCFG") && fullscreenAds != null) {
			fullscreenAds.reload();
		}

		if (keys.contains("PCLC")) {
			setupPromoCodeLink();
		}
	}

	@Override
	protected void onInitialize() {
		// The banner manager is created only for unlicensed installs, placed in the ad container
		// view.
		if (!LicenseChecker.isLicensed(this)) {
			ViewGroup container = (ViewGroup) findViewById(Id.adViewContainer);
			bannerAds = new BannerAdManager(this,
					"menu", container,
					new DefaultBannerModuleRegistry(this));
		}
	}

	@Override
	protected void adjustZoom() {
		// Both professional-only teasers record a page view and then show dialog 103 or 102, which
		// onCreateDialog builds.
		EasyTracker.getTracker().trackPageView("/adjust_zoom_gag");
		showDialog(103);
	}

	@Override
	protected void toggleCountdown() {
		EasyTracker.getTracker().trackPageView("/countdown_gag");
		showDialog(102);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		updateCrossRefsLayout();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ParamsLoader paramsLoader = new ParamsLoader(this);
		crossRefEnabled = paramsLoader.getBoolean("config_cross_ref_enabled");

		super.onCreate(savedInstanceState);

		highscoresButton.setOnClickListener(highscoresListener);

		setupProfVersionLink();
		setupCrossRefs();

		// setupPager and updateCrossRefsLayout both return without effect when cross-refs are
		// disabled.
		setupPager();

		// The promo-code link is added only for unlicensed installs; both branches send the same
		// sampled event, labelled "false" or "true".
		if (!LicenseChecker.isLicensed(this)) {
			EasyTracker.getTracker().trackEventSampled("Misc", "Has promo code [1%]",
					"false", 0, 1);

			setupPromoCodeLink();
		} else {
			EasyTracker.getTracker().trackEventSampled("Misc", "Has promo code [1%]",
					"true", 0, 1);
		}

		updateCrossRefsLayout();

		// fullscreen ads
		if (paramsLoader.getBoolean("config_fs_cross_ref_enabled")
				&& !LicenseChecker.isLicensed(this)) {
			// Needs both config_fs_cross_ref_enabled and an unlicensed install;
			// MenuDialogsShowListener is handed to the manager here.
			fullscreenAds = new FullScreenAdManager(this,
					"menu",
					new DefaultFullScreenModuleRegistry(this),
					new MenuDialogsShowListener(this));
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		case 101: {
			// Dialog 101 reads profVersionLink, which exists only when config_prof_link is set.
			String section = profVersionLink.isSaleActive()
					? "menu" + "_sale"
					: "menu";
			dialog = new ProfDescDialog(this, section);
		}
			break;
		case 102: {
			// Both teasers share ProfessionalDialog and differ only in their HTML string and
			// section name, which flows into tracking and the market referrer.
			dialog = new ProfessionalDialog(this, StringIds.countdown_gag,
					"countdown_gag");
		}
			break;
		case 103: {
			dialog = new ProfessionalDialog(this, StringIds.adjust_zoom_gag,
					"zoom_gag");
		}
			break;
		default:
			// Any other id falls through to the base menu's dialogs.
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// show invisible gags
		boolean show = new ParamsLoader(this).getBoolean("config_show_prof_gags");
		// Both teaser items stay hidden unless config_show_prof_gags is set, and returning true
		// keeps the menu shown either way.
		menu.findItem(Id.adjustZoom).setVisible(show);
		menu.findItem(Id.toggleCountdown).setVisible(show);

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Each manager exists only if onInitialize or onCreate built it, hence the null checks.
		if (bannerAds != null) {
			bannerAds.destroy();
		}

		if (fullscreenAds != null) {
			fullscreenAds.reset();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The full-screen manager sees the key first; when it returns true the event is consumed
		// and the base menu never gets it.
		if (fullscreenAds != null && fullscreenAds.dispatchKeyEvent(this, keyCode, event)) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (fullscreenAds != null) {
			// onPause/onResume drive the full-screen manager's background and foreground calls,
			// while onStop/onStart drive its pause and resume.
			fullscreenAds.onBackground();
		}

		if (bannerAds != null) {
			bannerAds.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (fullscreenAds != null) {
			fullscreenAds.onForeground();
		}

		if (bannerAds != null) {
			bannerAds.resume();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (fullscreenAds != null) {
			fullscreenAds.resume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (fullscreenAds != null) {
			fullscreenAds.pause();
		}
	}
}
