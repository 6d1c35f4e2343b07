/*
 * A compound view that draws one row of a scores list, inflating its own layout into itself.
 * showScore switches the row between a progress placeholder, used when the entry is null, and a
 * filled score with position, flag, name, comment, relative and absolute time, and an optional
 * verified icon.
 */
package com.sollenia.android.Minesweeper.library;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollenia.android.Minesweeper.R;

public class ScoresListItem extends RelativeLayout
{
	private ImageView countryImage;
	private TextView positionText;
	private TextView nameText;
	private TextView messageText;	
	private TextView timeAgoText;
	private TextView timeText;
	private ImageView verifiedImage;
	private View progressBar;
	private String defaultComment;
	
	public ScoresListItem(Context context)
	{
		super(context);
		initViews(context);
	}
	
	public ScoresListItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews(context);
	}
	
	public ScoresListItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	/**
	 * All three constructors share this. The placeholder comment text is read once per row.
	 */
	private void initViews(Context context)
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	inflater.inflate(R.layout.scores_list_item, this);
    	countryImage = (ImageView)findViewById(R.id.countryImageView);
    	positionText = (TextView)findViewById(R.id.positionTextView);
    	nameText = (TextView)findViewById(R.id.nameTextView);
    	messageText = (TextView)findViewById(R.id.messageTextView);    	
    	timeAgoText = (TextView)findViewById(R.id.timeAgoTextView);
    	timeText = (TextView)findViewById(R.id.timeTextView);
    	progressBar = findViewById(R.id.progressBar);
    	verifiedImage = (ImageView)findViewById(R.id.verifiedImageView);
    	defaultComment = context.getString(R.string.no_comment);		
	}
	
	/**
	 * Rows may be reused for different entries, so every field is rewritten on each call.
	 */
	public final void showScore(ScoreEntry score)
	{
		if (score == null)
		{
			// Show progress
			if (progressBar.getVisibility() != VISIBLE)
			{
				countryImage.setVisibility(INVISIBLE);
				positionText.setVisibility(INVISIBLE);
				nameText.setVisibility(INVISIBLE);
				messageText.setVisibility(INVISIBLE);
				timeAgoText.setVisibility(INVISIBLE);
				timeText.setVisibility(INVISIBLE);
				verifiedImage.setVisibility(INVISIBLE);
				progressBar.setVisibility(VISIBLE);
			}
		}
		else
		{		
			// Show score
			if (nameText.getVisibility() != VISIBLE)
			{
				countryImage.setVisibility(VISIBLE);
				positionText.setVisibility(VISIBLE);
				nameText.setVisibility(VISIBLE);
				messageText.setVisibility(VISIBLE);
				timeAgoText.setVisibility(VISIBLE);
				timeText.setVisibility(VISIBLE);
				// The verified icon is left alone here; it is set below from score.verified.
				progressBar.setVisibility(INVISIBLE);
			}
			positionText.setText(String.valueOf(score.position));
			countryImage.setImageBitmap(CountryFlags.getFlag(score.countryCode));
			nameText.setText(score.name);
			// A null or empty comment shows the default text in italics. The typeface is reset to
			// normal otherwise, so a reused row does not keep the italics.
			if (score.comment != null && score.comment.length() > 0)
			{
				messageText.setText(score.comment);
				messageText.setTypeface(null, Typeface.NORMAL);
			}
			else
			{
				messageText.setText(defaultComment);
				messageText.setTypeface(null, Typeface.ITALIC);
			}						
			timeAgoText.setText("[" + TimeFormatter.formatTimeAgo(score.timeAgo) + " ago]");			
			// Entries whose timeAgo is below 72000 get the highlight colour, and older ones get
			// grey.
			if (score.timeAgo < 72000)
			{
				timeAgoText.setTextColor(0xFFB06B13);
			}
			else
			{
				timeAgoText.setTextColor(0xFF999999);
			}
			timeText.setText(TimeFormatter.formatTime(score.time));
			
			// addRule replaces the existing RIGHT_OF anchor. The name therefore sits next to the
			// verified icon when it is shown, or next to the flag when the icon is gone.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)nameText.getLayoutParams();
			if (score.verified)
			{
				verifiedImage.setVisibility(VISIBLE);
				params.addRule(RelativeLayout.RIGHT_OF, verifiedImage.getId());
			}
			else
			{
				verifiedImage.setVisibility(GONE);
				params.addRule(RelativeLayout.RIGHT_OF, countryImage.getId());
			}
		}
	}
}
