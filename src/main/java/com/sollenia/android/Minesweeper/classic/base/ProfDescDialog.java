/*
 * Builds an AlertDialog whose body is HTML from a string resource, with a VerifiedImageGetter for
 * images and an InternalLinkTagHandler feeding a VerifiedLinkListener for internal links. The
 * button row depends on config: a market button carrying the configured link when ParamsLoader has
 * "config_prof_link", otherwise only Close. All content is set up in the constructor, before the
 * dialog is first shown.
 */
package com.sollenia.android.Minesweeper.classic.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sollenia.android.Minesweeper.base.DrawableIds;
import com.sollenia.android.Minesweeper.base.Id;
import com.sollenia.android.Minesweeper.base.InternalLinkTagHandler;
import com.sollenia.android.Minesweeper.base.Layout;
import com.sollenia.android.Minesweeper.base.ParamsLoader;
import com.sollenia.android.Minesweeper.base.StringIds;

/**
 * Describes the professional version. sourceId records where the dialog was opened from and is
 * passed on in the market referrer.
 */
public class ProfDescDialog extends AlertDialog {

	String sourceId;

	protected ProfDescDialog(final Context context, String sourceId) {
		super(context);
		this.sourceId = sourceId;
		setIcon(DrawableIds.prof_icon);
		setTitle(StringIds.minesweeper_professional);
		buildContent();
	}

	/**
	 * The HTML may hold a "verified" image and internal links. Every internal link opens the
	 * verified-info dialog.
	 */
	private void buildContent() {
		View content = LayoutInflater.from(getContext()).inflate(Layout.html_text, null);
		setView(content);

		TextView textView = (TextView) content.findViewById(Id.textView);
		// The listener is given this dialog, and the tag handler hands it every internal link the
		// HTML parser meets.
		VerifiedLinkListener clickListener = new VerifiedLinkListener(this);
		InternalLinkTagHandler tagHandler = new InternalLinkTagHandler(clickListener);
		textView.setText(Html.fromHtml(getContext().getString(StringIds.prof_advantages), createImageGetter(), tagHandler));
		// LinkMovementMethod makes link spans react to taps; without it the text only looks like
		// links.
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		// Without a configured link only a Close button appears, so no market intent is ever built
		// from a null URL.
		String url = new ParamsLoader(getContext()).getString("config_prof_link");
		if (url != null) {
			setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(StringIds.goto_market),
					new GotoMarketListener(this, url));
		} else {
			setButton(DialogInterface.BUTTON_NEUTRAL, getContext().getString(StringIds.close), (OnClickListener) null);
		}
	}

	private Html.ImageGetter createImageGetter() {
		// A new getter is made on each call, holding a reference to this dialog.
		return new VerifiedImageGetter(this);
	}

}
