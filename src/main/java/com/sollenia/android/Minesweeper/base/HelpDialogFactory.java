/*
 * Builds the help alert from an inflated layout. Its text view shows help_text rendered as HTML,
 * and its image view shows the bitmap from HelpImageRenderer. Close has no listener and just
 * dismisses. The "don't show again" button appears only when a listener is given, so passing null
 * omits it.
 */
package com.sollenia.android.Minesweeper.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class HelpDialogFactory {

	public static Dialog createHelpDialog(Context context, DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(DrawableIds.icon);
		builder.setTitle(StringIds.help);

		View layout = LayoutInflater.from(context).inflate(Layout.help, null);

		TextView helpTextView = (TextView) layout
				.findViewById(Id.helpTextView);
		helpTextView.setText(Html.fromHtml(context.getString(StringIds.help_text)));

		ImageView gameImageView = (ImageView) layout
				.findViewById(Id.gameImageView);
		gameImageView.setImageBitmap(HelpImageRenderer
				.getHelpBitmap(context));

		builder.setView(layout);

		builder.setNeutralButton(StringIds.close, null);

		if (onClickListener != null) {
			builder.setNegativeButton(StringIds.help_dont_show_again, onClickListener);
		}

		return builder.create();
	}

}
