// Stand-in for the InMobi SDK's banner view: a grey 50 dp placeholder whose loads always succeed.
package com.inmobi.b;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

/**
 * Banner view. A load answers "loaded" to the listener on the main thread. The size code is
 * kept only for the log; the view is always 50 dp high and as wide as its parent allows.
 */
public class a_2 extends View {
	private static final String TAG = "InMobi";
	private static final int HEIGHT_DP = 50;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String placementId;
	private final int adSize;
	private d listener;

	public a_2(Activity activity, String placementId, int adSize) {
		super(activity);
		this.placementId = placementId;
		this.adSize = adSize;
		setBackgroundColor(Color.GRAY);
	}

	public void setIMBannerListener(d listener) {
		this.listener = listener;
	}

	/** Loads an ad. */
	public void a() {
		Log.i(TAG, "banner load, placement " + placementId + ", size " + adSize);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.a(a_2.this);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = Math.round(HEIGHT_DP * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}
}
