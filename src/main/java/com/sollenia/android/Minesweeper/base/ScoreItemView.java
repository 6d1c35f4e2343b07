/*
 * Displays one leaderboard row. The constructor inflates the row layout into this view and caches
 * its children; bind() then switches between a progress placeholder, for a null entry, and content
 * mode, filling position, flag, name, comment, age and time from a ScoreEntry. Visibility is
 * toggled only when the mode changes, so rebinding a recycled row in the same mode only updates
 * text, colours and layout rules.
 */
package com.sollenia.android.Minesweeper.base;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ScoreItemView extends RelativeLayout {
    private ImageView countryImage;
    private TextView positionText;
    private TextView nameText;
    private TextView messageText;
    private TextView timeAgoText;
    private TextView timeText;
    private View progressBar;
    private ImageView verifiedImage;

    private String noCommentText;

    public ScoreItemView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Children are found once here so bind() needs no lookups; noCommentText is loaded once and
     * reused for every entry without a message.
     */
    private void initViews(Context context){

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(Layout.scores_list_item, this);

        countryImage = (ImageView)findViewById(Id.countryImageView);
        positionText = (TextView)findViewById(Id.positionTextView);
        nameText = (TextView)findViewById(Id.nameTextView);
        messageText = (TextView)findViewById(Id.messageTextView);
        timeAgoText = (TextView)findViewById(Id.timeAgoTextView);
        timeText = (TextView)findViewById(Id.timeTextView);
        progressBar = findViewById(Id.progressBar);
        verifiedImage = (ImageView)findViewById(Id.verifiedImageView);

        noCommentText = context.getString(StringIds.no_comment);
    }

    public void bind(final ScoreEntry entry){
        if (entry == null){
            // The bar's visibility records placeholder mode, so a null entry on a row already
            // showing it changes nothing.
            if (progressBar.getVisibility() != View.VISIBLE){
                countryImage.setVisibility(View.INVISIBLE);
                positionText.setVisibility(View.INVISIBLE);
                nameText.setVisibility(View.INVISIBLE);
                messageText.setVisibility(View.INVISIBLE);
                timeAgoText.setVisibility(View.INVISIBLE);
                timeText.setVisibility(View.INVISIBLE);
                verifiedImage.setVisibility(View.INVISIBLE);

                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            // The name's visibility records content mode; verifiedImage is left out because the
            // branch at the end sets it for every entry.
            if (nameText.getVisibility() != View.VISIBLE){
                countryImage.setVisibility(View.VISIBLE);
                positionText.setVisibility(View.VISIBLE);
                nameText.setVisibility(View.VISIBLE);
                messageText.setVisibility(View.VISIBLE);
                timeAgoText.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.VISIBLE);

                progressBar.setVisibility(View.INVISIBLE);
            }

            positionText.setText(String.valueOf(entry.position));
            // countryCode is null for entries parsed without a country, and it is passed to
            // getFlag as is.
            countryImage.setImageBitmap(CountryFlags.getFlag(entry.countryCode));
            nameText.setText(entry.playerName);

            if (entry.message != null && entry.message.length() > 0) {
                messageText.setText(entry.message);
                messageText.setTypeface(null, Typeface.NORMAL);
            } else {
                messageText.setText(noCommentText);
                messageText.setTypeface(null, Typeface.ITALIC);
            }

            timeAgoText.setText("[" + AppUtils.formatPeriod(entry.secondsAgo) + " ago]");
            // Entries under 72000 seconds old, i.e. 20 hours, get one text colour and older ones
            // another; e.g. 3600 takes the first, 90000 the second.
            if(entry.secondsAgo < 72000)
            {
                timeAgoText.setTextColor(0xffb06b13);
            }
            else
            {
                timeAgoText.setTextColor(0xff999999);
            }

            timeText.setText(AppUtils.formatTime(entry.elapsedTime));

            // place the name right of the verified icon, or of the flag when not verified
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)nameText.getLayoutParams();

            // addRule overwrites the previous RIGHT_OF anchor on these reused params, so a
            // recycled row switching between verified and unverified moves its anchor; GONE rather
            // than INVISIBLE lets the name take the icon's space.
            if (entry.verified){
                verifiedImage.setVisibility(View.VISIBLE);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, verifiedImage.getId());
            } else {
                verifiedImage.setVisibility(View.GONE);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, countryImage.getId());
            }
        }
    }
}
