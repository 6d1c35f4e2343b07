/*
 * Static, stateless helpers. They cover a version lookup that reports -1 instead of throwing, URL
 * encoding that accepts null, short score-time text of at most three digits, coarse elapsed-time
 * text, and a recursive walk that detaches drawables from a view tree.
 */
package com.sollenia.android.Minesweeper.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Static helpers for version lookups, request parameters, time display and view cleanup.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * Returns -1 when the package cannot be found.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * URL-encodes as UTF-8. A null value, such as a missing ANDROID_ID, gives an empty string.
     */
    public static String encodeParam(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            // Rethrowing unchecked keeps checked exceptions out of the signature.
            throw new RuntimeException(e);
        }
    }

    /**
     * Precision drops as time grows: 1234 → "1.23", 56 → "0.06", 12345 → "12.3", 123456 → "123".
     * The display caps at 999.
     */
    public static String formatTime(int time) {
    	// The sign is set aside and only the magnitude is formatted, so -1234 gives "-1.23".
    	boolean negative = time < 0; 
    	time = Math.abs(time);
    	String timeStr;
    	// From 9995 up, dividing by 10 would round to 1000 and need four digits, so the next
    	// format takes over.
    	if (time < 9995) {
    		// Example: 56 rounds to 6, is padded to "006" and split into "0.06". The padding makes
    		// sure there are at least three digits before the point is inserted.
    		time = Math.round((float)time / 10f);
        	timeStr = String.valueOf(time);
        	if (time < 100) {
        		timeStr = "0" + timeStr;
        		if (time < 10) {
        			timeStr = "0" + timeStr;
        		}
        	}
        	timeStr = timeStr.substring(0, 1) + "." + timeStr.substring(1);
    	} else if (time < 99950) {
    		// Example: 12345 rounds to 123 and becomes "12.3". Any value from 9995 to 99949 rounds
    		// to between 100 and 999, which always has three digits.
    		time = Math.round((float)time / 100f);
        	timeStr = String.valueOf(time);
        	timeStr = timeStr.substring(0, 2) + "." + timeStr.substring(2);
    	} else {
    		// Example: 123456 rounds to 123. From 999500 up the result would need four digits, and
    		// the cap holds it at 999.
    		time = Math.round((float)time / 1000f);
    		if (time > 999) {
				time = 999;
    		}
    		timeStr = String.valueOf(time);
    	}
    	
    	// A negative value that rounds to zero shows no sign, so "-0.00" never appears.
    	if (negative && time != 0) {
    		timeStr = "-" + timeStr;
    	}
    	return timeStr;
    }

    /**
     * Rounds down to the largest unit: 45 gives "45 sec", 300 "5 min", 10800 "3 h", 86400 "1 day"
     * and 172800 "2 days". Callers add " ago".
     */
    public static String formatPeriod(int seconds) {
        // Integer division truncates, so 119 seconds still gives "1 min". A negative value takes
        // this first branch and prints as it is.
        if (seconds < 60) {
            return seconds + " sec";
        }
        if (seconds < 3600) {
            return (seconds / 60) + " min";
        }
        if (seconds < 86400) {
            return (seconds / 3600) + " h";
        }
        int days = seconds / 86400;
        return days == 1 ? "1 day" : days + " days";
    }

    /**
     * Called on destroy: drops the drawable callbacks of the view and all its children, so the
     * drawables no longer hold the views (and through them the activity).
     */
    public static void unbindViews(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first recursion. Only callbacks change, not the children, so the child count
            // stays fixed during the loop.
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindViews(group.getChildAt(i));
            }
        }
    }
}
