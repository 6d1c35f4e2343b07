/*
 * Hosts the three high-score tabs, each a ScoresTableActivity started with a level code (bg, im,
 * ex) in INTENT_PARAM_LEVEL. onCreate sets up the layout and country flags, builds the tabs, fixes
 * their height and opens the tab named by INTENT_PARAM_DEFAULT_LEVEL. Each lifecycle callback is
 * forwarded to the ActivityLifecycle singleton, and the flag cache is released in onDestroy.
 */
package com.sollenia.android.Minesweeper.base;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.google.android.apps.analytics.easytracking.EasyTracker;

public class ScoresActivity extends TabActivity {

    /**
     * Hook for subclasses, called right after setContentView and before the tabs are built; empty
     * here.
     */
    protected void setupContent() {
    }

    /**
     * Called when the activity is first created
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLifecycle.getInstance().onCreate(this, savedInstanceState);

        setContentView(Layout.scores);
        setupContent();

        // Initialised before the tabs are added, so it is ready by the time tab content starts.
        if (!CountryFlags.isInitialized()) {
            CountryFlags.init(this);
        }

        TabHost tabHost = getTabHost();
        TabHost.TabSpec spec;
        Intent intent;

        intent = new Intent().setClass(this, ScoresTableActivity.class);
        intent.putExtra("INTENT_PARAM_LEVEL", "bg");
        spec = tabHost.newTabSpec("beginner");
        spec.setContent(intent);
        spec.setIndicator(getString(StringIds.beginner));
        tabHost.addTab(spec);

        intent = new Intent().setClass(this, ScoresTableActivity.class);
        intent.putExtra("INTENT_PARAM_LEVEL", "im");
        spec = tabHost.newTabSpec("intermediate");
        spec.setContent(intent);
        spec.setIndicator(getString(StringIds.intermediate));
        tabHost.addTab(spec);

        intent = new Intent().setClass(this, ScoresTableActivity.class);
        intent.putExtra("INTENT_PARAM_LEVEL", "ex");
        spec = tabHost.newTabSpec("expert");
        spec.setContent(intent);
        spec.setIndicator(getString(StringIds.expert));
        tabHost.addTab(spec);

        // 42 dp converted to pixels: on a density-2.0 screen, 42 * 2.0 = 84 px.
        int targetTabHeight = Math.round(42 * getResources().getDisplayMetrics().density);

        // Exactly three children exist because three tabs were added above; adding or removing a
        // tab means updating these lines.
        tabHost.getTabWidget().getChildAt(0).getLayoutParams().height = targetTabHeight;
        tabHost.getTabWidget().getChildAt(1).getLayoutParams().height = targetTabHeight;
        tabHost.getTabWidget().getChildAt(2).getLayoutParams().height = targetTabHeight;

        String initialLevel = getIntent().getStringExtra("INTENT_PARAM_DEFAULT_LEVEL");
        int initialtabIndex = 0;

        // Anything other than im or ex, including a missing extra (null), falls back to tab 0,
        // beginner; calling equals on the literal avoids a null check.
        if ("im".equals(initialLevel)) {
            initialtabIndex = 1;
        } else if ("ex".equals(initialLevel)) {
            initialtabIndex = 2;
        }

        tabHost.setCurrentTab(initialtabIndex);
    }

    @Override
    protected void onDestroy() {
        CountryFlags.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityLifecycle.getInstance().onPause(this);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        ActivityLifecycle.getInstance().onSaveInstanceState(this, outState);
    }


    @Override
    protected void onStart() {
        super.onStart();
        ActivityLifecycle.getInstance().onStart(this);

        if (ActivityLifecycle.getInstance().shouldTrackSession()) {
            EasyTracker.getTracker().trackEventSampled("Misc", "Session start [1%]", "scores", 0, 1);
        }

    }

    @Override
    protected void onStop() {
 super.onStop();
        ActivityLifecycle.getInstance().onStop(this);

    }
}
