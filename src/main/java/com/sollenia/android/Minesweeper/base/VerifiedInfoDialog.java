/*
 * Builds an AlertDialog whose body is HTML from a string resource, rendered with this dialog as
 * the image getter so an embedded "verified" image shows inline, plus a single Close button; each
 * start of the dialog logs an analytics event.
 */
package com.sollenia.android.Minesweeper.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.EasyTracker;

/**
 * Explains verified scores. section records where the dialog was opened from ("scores",
 * "prof_desc") and is passed on as the label of the event logged when it is shown.
 */
public class VerifiedInfoDialog extends AlertDialog implements Html.ImageGetter {

    String section;

    public VerifiedInfoDialog(Context context, String section) {
        super(context);
        this.section = section;
        setIcon(DrawableIds.verified);
        setTitle(StringIds.show_only_verified);

        View content = LayoutInflater.from(context).inflate(Layout.html_text, null);
        setView(content);

        TextView textView = (TextView) content.findViewById(Id.textView);
        // Passing this as the ImageGetter routes every img lookup to getDrawable below; no tag
        // handler is given.
        textView.setText(Html.fromHtml(context.getString(StringIds.verified_description), this, null));

        // A null listener still closes the dialog on click, since AlertDialog buttons dismiss by
        // default.
        setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(StringIds.close), (OnClickListener) null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every showing, so reopening the same dialog logs again; the event value
        // is always 0.
        EasyTracker.getTracker().trackEvent("Dialogs", "VerifiedInfo", section, 0);
    }

    /**
     * Gives the "verified" image of the HTML text, and nothing for any other source.
     */
    @Override
    public Drawable getDrawable(String source) {
        Drawable d = null;
        if ("verified".equalsIgnoreCase(source)) {
            d = getContext().getResources().getDrawable(DrawableIds.verified);
            // Drawables from resources start with empty bounds, so without this the inline image
            // would draw at zero size.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }
        return d;
    }
}
