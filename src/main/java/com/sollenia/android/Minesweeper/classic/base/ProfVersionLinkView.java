/*
 * Layout for a link to the professional version that inflates its own children and blinks its
 * icon. It shows an animated sale badge depending on the "PLS" entry in the "app_config"
 * preferences. Blinking is a self-rescheduling loop: blink posts ProfIconBlinkTask, which calls
 * blink again, so short closed frames alternate with random open pauses. The loop starts when the
 * window becomes visible, and its pending post is removed when the window is hidden.
 */
package com.sollenia.android.Minesweeper.classic.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sollenia.android.Minesweeper.base.DrawableIds;
import com.sollenia.android.Minesweeper.base.Id;
import com.sollenia.android.Minesweeper.base.Layout;

import java.util.Random;

public class ProfVersionLinkView extends RelativeLayout {

	private Handler handler;
	private Runnable blinkTask;
	private boolean blinking;
	private ImageView profIconView;
	private boolean saleActive;
	private Random random;

	public ProfVersionLinkView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setFocusable(true);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(Layout.prof_version_link, this);

		handler = new Handler();
		blinkTask = new ProfIconBlinkTask(this);
		blinking = false;
		profIconView = ((ImageView) findViewById(Id.profIconImageView));

		random = new Random();

		setupSaleBadge();
	}

	private void setupSaleBadge() {
		ImageView saleImageView = (ImageView) findViewById(Id.saleImageView);

		SharedPreferences prefs = getContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
		// A missing key defaults to "false", so the badge shows only when the stored value is
		// something other than "false" in any letter case.
		if (!"false".equalsIgnoreCase(prefs.getString("PLS", "false"))) {
			saleImageView.setVisibility(View.VISIBLE);
			saleActive = true;
			AnimationDrawable saleAnimation = (AnimationDrawable)saleImageView.getDrawable();
			// The drawable's start is posted to the badge view's queue rather than called here
			// during construction.
			saleImageView.post(new SaleAnimationStarter(this, saleAnimation));
		} else {
			saleImageView.setVisibility(View.INVISIBLE);
			saleActive = false;
		}
	}

	/**
	 * When blinking is set, the closed icon shows for 100 ms; otherwise the open icon stays for
	 * 300 to 6999 ms, since nextInt(6700) gives 0 to 6699. Removing pending posts first keeps a
	 * single task queued when blink is also called from a visibility change.
	 */
	final void blink() {
		int delay;
		if (blinking) {
			profIconView.setImageResource(DrawableIds.small_prof_icon_close);
			delay = 100;
		} else {
			profIconView.setImageResource(DrawableIds.small_prof_icon);
			delay = random.nextInt(6700) + 300;
		}

		handler.removeCallbacks(blinkTask);
		handler.postDelayed(blinkTask, delay);
		blinking = !blinking;
	}

	public boolean isSaleActive() {
		return saleActive;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.VISIBLE) {
			blink();
		} else {
			// Dropping the queued task stops the loop while hidden; the next visible event
			// restarts it with blink.
			handler.removeCallbacks(blinkTask);
		}
	}

}
