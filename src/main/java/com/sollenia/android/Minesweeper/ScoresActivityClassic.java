package com.sollenia.android.Minesweeper;

import com.sollenia.android.Minesweeper.library.ScoresActivity;

public class ScoresActivityClassic extends ScoresActivity {

	@Override
	protected final void showAdOffer() {
		// The classic edition answers the ad offer with its own dialog listener.
		DialogHelper.show(this, new AdOfferListener(this));
	}
}
