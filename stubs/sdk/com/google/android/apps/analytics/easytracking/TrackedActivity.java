// Stand-in for the analytics SDK's TrackedActivity: a plain Activity, it tracks nothing itself.
package com.google.android.apps.analytics.easytracking;

import android.app.Activity;

/**
 * Base class of the tracked screens; adds nothing to Activity.
 */
public class TrackedActivity extends Activity {
}
