/*
 * Builds a professional-version teaser alert with a fixed icon and title and a body inflated from
 * html_text. The HTML resource is parsed with InternalLinkTagHandler, whose clicks go to
 * ProfDescListener, and LinkMovementMethod makes those links tappable. The same section string is
 * passed to both ProfDescListener and GotoMarketClickListener.
 */
package com.sollenia.android.Minesweeper.classic.base;

import android.app.AlertDialog;
import android.content.Context;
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
 * Dialog for a professional-only feature. Its body is an HTML string resource whose internal links
 * open ProfDescDialog.
 */
public class ProfessionalDialog extends AlertDialog {

	protected ProfessionalDialog(Context context, int htmlStringResId, String section) {
		super(context);

		setIcon(DrawableIds.prof_icon);
		setTitle(StringIds.minesweeper_professional);

		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(Layout.html_text, null);
		setView(view);

		TextView textView = (TextView) view.findViewById(Id.textView);

		// html with clickable link
		ProfDescListener listener = new ProfDescListener(this, section);
		InternalLinkTagHandler linkTagHandler = new InternalLinkTagHandler(listener);
		textView.setText(Html.fromHtml(getContext().getString(htmlStringResId), null, linkTagHandler));
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		// The market button is added only when config_prof_link is set, while the close button is
		// always present.
		String marketUri = new ParamsLoader(context).getString("config_prof_link");

		if (marketUri != null) {
			setButton(BUTTON_POSITIVE, getContext().getString(StringIds.goto_market),
					new GotoMarketClickListener(this, section, marketUri));
		}

		// A null listener means the negative button only dismisses the dialog.
		setButton(BUTTON_NEGATIVE, getContext().getString(StringIds.close), (OnClickListener) null);
	}

}
