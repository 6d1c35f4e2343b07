// Stand-in for the image loading library's loader: fetches an image URL off the main thread.
package com.a.a.a.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images into ImageViews. While loading the view shows the loading picture; when the url
 * is null or the fetch or decode fails it shows the failure picture. With the cache flag set,
 * decoded bitmaps are kept in memory by url for this loader's later requests.
 */
public class e {
	private static final String TAG = "ImageLoader";

	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Decoded bitmaps by url, null when caching is off; used on the main thread only. */
	private final Map<String, Bitmap> cache;
	private Drawable loadingImage;
	private Drawable failureImage;

	public e(Context context, boolean useCache) {
		cache = useCache ? new HashMap<String, Bitmap>() : null;
	}

	/** Sets the picture shown while loading. */
	public void a(Drawable loadingImage) {
		this.loadingImage = loadingImage;
	}

	/** Sets the picture shown when loading fails. */
	public void b(Drawable failureImage) {
		this.failureImage = failureImage;
	}

	/** Loads the image at url into view. */
	public void a(final String url, final ImageView view) {
		if (url == null) {
			view.setImageDrawable(failureImage);
			return;
		}
		Bitmap cached = cache != null ? cache.get(url) : null;
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}

		view.setImageDrawable(loadingImage);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap == null) {
							view.setImageDrawable(failureImage);
							return;
						}
						if (cache != null)
							cache.put(url, bitmap);
						view.setImageBitmap(bitmap);
					}
				});
			}
		}, TAG).start();
	}

	// Returns null when the fetch or the decode fails.
	private static Bitmap fetch(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = connection.getInputStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} finally {
				connection.disconnect();
			}
		} catch (IOException ex) {
			Log.w(TAG, ex.getMessage(), ex);
			return null;
		}
	}
}
