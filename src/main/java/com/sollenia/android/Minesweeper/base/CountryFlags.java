/*
 * A static, process-wide flag store with a fixed order of use: init once; then getFlag for a
 * lookup on the calling thread, or requestFlag to decode on one worker thread and tell listeners
 * on the main thread; then release to drop everything. The map is synchronized because the worker
 * fills it while other threads read it. The identity of the map acts as a generation marker, so a
 * load that finishes after release or a new init notifies no one.
 */
package com.sollenia.android.Minesweeper.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Country flag bitmaps, from the drawables named flag_ plus the lower-case country code, with
 * flag_unknown for a code that has none. Decoded bitmaps are cached until release().
 */
public final class CountryFlags {

    private static Context context;
    /**
     * Keys are lower-case codes. A null code maps to the empty key, which always decodes
     * flag_unknown.
     */
    private static Map<String, Bitmap> cache;
    private static ExecutorService loader;
    private static Handler mainHandler;
    /**
     * Notification walks over a copy, so a listener added during refresh is not called in that
     * pass and causes no concurrent modification.
     */
    private static final List<FlagsLoadedListener> listeners = new ArrayList<FlagsLoadedListener>();

    private CountryFlags() {}

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
        // A single thread decodes requests one at a time in the order given, which lets the
        // worker's containsKey check skip repeats.
        loader = Executors.newSingleThreadExecutor();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static boolean isInitialized() {
        return context != null;
    }

    /**
     * Drops the cache, the context and the listeners. A load still running delivers to no one.
     */
    public static void release() {
        if (loader != null) {
            // shutdownNow interrupts the worker. A task already running may still finish and fill
            // the map it captured.
            loader.shutdownNow();
        }
        loader = null;
        cache = null;
        context = null;
        mainHandler = null;
        listeners.clear();
    }

    public static void addListener(FlagsLoadedListener listener) {
        listeners.add(listener);
    }

    /**
     * Decodes on the calling thread when the flag is not cached yet. Null before init().
     */
    public static Bitmap getFlag(String code) {
        if (context == null) {
            return null;
        }
        String key = keyOf(code);
        Bitmap flag = cache.get(key);
        if (flag == null) {
            flag = decode(context.getResources(), context.getPackageName(), key);
            cache.put(key, flag);
        }
        return flag;
    }

    /**
     * Loads the flag into the cache on a worker thread, then calls refresh() on every listener on
     * the main thread. Does nothing before init() or when the flag is already cached.
     */
    public static void requestFlag(String code) {
        if (context == null) {
            return;
        }
        final String key = keyOf(code);
        if (cache.containsKey(key)) {
            return;
        }
        final Resources res = context.getResources();
        final String packageName = context.getPackageName();
        // The map and the handler are captured now, so the worker never reads the static fields
        // that release sets to null.
        final Map<String, Bitmap> target = cache;
        final Handler handler = mainHandler;
        loader.execute(new Runnable() {
            @Override
            public void run() {
                // Several entries of one page may share a country: only the first request decodes.
                if (target.containsKey(key)) {
                    return;
                }
                target.put(key, decode(res, packageName, key));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // False when release or another init has replaced the map since this
                        // request, so a stale load notifies no one.
                        if (cache == target) {
                            for (FlagsLoadedListener listener : new ArrayList<FlagsLoadedListener>(listeners)) {
                                listener.refresh();
                            }
                        }
                    }
                });
            }
        });
    }

    private static String keyOf(String code) {
        // Locale.US keeps the lower-casing independent of the device language. For example, "IT"
        // gives "it" even under a Turkish locale.
        return code == null ? "" : code.toLowerCase(Locale.US);
    }

    private static Bitmap decode(Resources res, String packageName, String key) {
        // getIdentifier returns 0 when no drawable has that name. The empty key skips the lookup
        // altogether.
        int id = key.length() == 0 ? 0 : res.getIdentifier("flag_" + key, "drawable", packageName);
        if (id == 0) {
            id = DrawableIds.flag_unknown;
        }
        return BitmapFactory.decodeResource(res, id);
    }
}
