/*
 * Supplies a full-screen promotion from a JSON config cached in the app_config preferences, with
 * no network fetch. requestAd parses version, label, title, image_url and link_url into fields.
 * isReady compares the loaded version with the version dismissed in the s preferences.
 * showInterstitial passes the fields as extras to CrossRefActivity. Load results are posted
 * through a Handler, so base-class listeners get them only after requestAd has returned.
 */
package com.sollenia.android.Minesweeper.classic.base.ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.sollenia.android.Minesweeper.classic.base.CrossRefActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CrossPromoBanner extends BaseFullScreenModule {

    private Context context;
    private boolean loaded;
    private int version;
    private String label;
    private String title;
    private String imageUrl;
    private String linkUrl;

    public CrossPromoBanner(Context context) {
        super("mybanner");
        this.context = context;
        setEnabled(true);
    }

    private String readCachedConfig() {
        SharedPreferences prefs = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return prefs.getString("FSCRC", null);
    }

    // The version that CrossRefActivity was told not to show again, -1 if none: it and older
    // versions are nothing to show.
    private int readDismissedVersion() {
        SharedPreferences prefs = context.getSharedPreferences("s", Context.MODE_PRIVATE);
        return prefs.getInt("fscrdsv", -1);
    }

    // Failure callback is posted so it is delivered after requestAd() returns
    @Override
    protected void notifyLoadFailed(final String errorReason) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread.
        Handler handler = new Handler();
        handler.post(new Runnable(){
            @Override
            public void run() {
                CrossPromoBanner.super.notifyLoadFailed(errorReason);
            }
        });
    }

    @Override
    public boolean isReady() {
        // The dismissed version is re-read on every call, so a dismissal after loading makes this
        // false without a new request. For example, version 3 with dismissed 3 gives false, and
        // with dismissed 2 gives true.
        return loaded && version > readDismissedVersion();
    }

    @Override
    protected void requestAd() {
        // Cleared first, so a failed request never leaves an earlier load reporting ready.
        loaded = false;

        String cfg =  readCachedConfig();
        if (!TextUtils.isEmpty(cfg)) {
            try {
                JSONObject json = new JSONObject(cfg);
                version = json.getInt("version");
                // This check comes before the other keys are read, so a dismissed config fails
                // even if those keys are absent.
                if (version <= readDismissedVersion()) {
                    notifyLoadFailed("version already shown");
                    return;
                }
                // A missing key throws JSONException, which leaves loaded false even though
                // version may already hold the new value.
                label = json.getString("label");
                title = json.getString("title");
                imageUrl = json.getString("image_url");
                linkUrl = json.getString("link_url");
                loaded = true;
                notifyLoaded();
                return;
            } catch (JSONException e) {
                notifyLoadFailed("JSONException");
                return;
            }
        }
        // Reached for both a null and an empty cached string.
        notifyLoadFailed("config is empty");
    }

    @Override
    protected void showInterstitial() {
        Intent intent = new Intent(context, CrossRefActivity.class);
        intent.putExtra("version", version);
        intent.putExtra("label", label);
        intent.putExtra("title", title);
        intent.putExtra("image_url", imageUrl);
        intent.putExtra("link_url", linkUrl);
        context.startActivity(intent);
    }

    @Override
    protected void releaseAd() {
    }

    // Loaded callback is posted so it is delivered after requestAd() returns
    @Override
    protected void notifyLoaded() {
        Handler handler = new Handler();
        handler.post(new Runnable(){
            @Override
            public void run() {
                CrossPromoBanner.super.notifyLoaded();
            }
        });
    }
}
