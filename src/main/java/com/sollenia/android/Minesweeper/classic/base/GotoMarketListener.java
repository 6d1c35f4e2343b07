/*
 * Dialog button listener that logs an analytics event and opens the given market URL, with a
 * referrer tagged by the dialog's sourceId, through an app chooser.
 */
package com.sollenia.android.Minesweeper.classic.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.sollenia.android.Minesweeper.base.AppUtils;
import com.sollenia.android.Minesweeper.base.StringIds;

class GotoMarketListener implements android.content.DialogInterface.OnClickListener {

	private final ProfDescDialog dialog;
	private final String url;

	GotoMarketListener(ProfDescDialog dialog, String url) {
		this.dialog = dialog;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		EasyTracker.getTracker().trackEvent("Professional", "GotoMarket", "ProfDesc", 0);

		// The string starts with "&", so url must already carry a query string. Inner "=" and "&"
		// are written as %3D and %26 so that the whole campaign string stays one referrer value.
		String urlStr = url
				+ "&referrer=utm_source%3Dcom_sollenia_android_Minesweeper%26utm_medium%3Dlink%26utm_content%3Dprof_desc_"
				+ AppUtils.encodeParam(this.dialog.sourceId)
				+ "%26utm_campaign%3Dnone";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
		// A chooser lets the user pick which app opens the link.
		this.dialog.getContext().startActivity(
				Intent.createChooser(intent, this.dialog.getContext().getString(StringIds.goto_market)));
	}

}
