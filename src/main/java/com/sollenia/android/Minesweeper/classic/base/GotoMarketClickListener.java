/*
 * Handles the go-to-market button of a ProfessionalDialog. It tracks the click under the dialog's
 * section, appends a referrer built from that section to the configured market URL, and opens the
 * result through a chooser titled with the goto_market string.
 */
package com.sollenia.android.Minesweeper.classic.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.sollenia.android.Minesweeper.base.AppUtils;
import com.sollenia.android.Minesweeper.base.StringIds;

class GotoMarketClickListener implements DialogInterface.OnClickListener {

	private final ProfessionalDialog dialog;
	private final String section;
	private final String marketUrl;

	GotoMarketClickListener(ProfessionalDialog dialog, String section, String marketUrl) {
		this.dialog = dialog;
		this.section = section;
		this.marketUrl = marketUrl;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		EasyTracker.getTracker().trackEvent("Professional", "GotoMarket", section, 0);
		
		String encSection = AppUtils.encodeParam(section);
		// The referrer is joined with "&", so marketUrl is expected to carry a query already; the
		// section is encoded first and then placed inside the percent-encoded referrer value.
		String url = marketUrl + "&referrer=utm_source%3Dcom_sollenia_android_Minesweeper%26utm_medium%3Dlink%26utm_content%3D"
				+ encSection + "%26utm_campaign%3Dnone";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		dialog.getContext().startActivity(Intent.createChooser(intent, dialog.getContext().getString(StringIds.goto_market)));
	}
}
