// Stand-in for the ad SDK's banner view: a grey placeholder whose loads always succeed.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

/**
 * Banner view. A load answers "loaded" to the listener on the main thread; the view is as high
 * as its ad size (50 dp when no size was set) and as wide as its parent allows.
 */
public class f extends View {
	private static final String TAG = "AdView";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private e_2 adSize = e_2.g;
	private String adUnitId;
	private a_2 listener;

	public f(Context context) {
		super(context);
		setBackgroundColor(Color.GRAY);
	}

	public void setAdSize(e_2 adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(a_2 listener) {
		this.listener = listener;
	}

	/** Loads an ad. */
	public void a(c request) {
		Log.i(TAG, "banner load, unit " + adUnitId);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.a();
			}
		});
	}

	/** Pauses the view. */
	public void b() {
	}

	/** Resumes the view. */
	public void c() {
	}

	/** Destroys the view; a pending load answer is dropped. */
	public void a() {
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = Math.round(adSize.height * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}
}
