/*
 * load() lists a Request under its key and starts a thread for it. The Request fetches, then posts
 * itself back through the main-looper handler, and deliver() passes the body to the ValueListener
 * only if that exact Request is still listed for the key. running and failed are plain HashMaps
 * touched only on the main thread; the worker thread touches only its own Request's fields.
 * start() reruns the URL kept in failed, and cancel empties both maps, so late replies are
 * dropped.
 */
package com.sollenia.android.Minesweeper.base;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches pages by HTTP GET, one request per key, each on a worker thread. The body, or null on
 * any failure, goes to the listener on the main thread. The listener judges a reply, so the last
 * request delivered keeps its URL, whatever came back, until start() runs it again, a load
 * replaces it or cancel drops it. Call every method on the main thread.
 */
public class PageLoader {

    private static final String LOG_TAG = "PageLoader";

    private final ValueListener listener;
    /**
     * Bound to the main looper, so replies posted from worker threads run on the main thread
     * whichever thread built the loader.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Requests in flight. A reply is delivered only while its request is still listed here.
     */
    private final Map<Integer, Request> running = new HashMap<Integer, Request>();
    /**
     * URL of the last request delivered, under its key.
     */
    private final Map<Integer, String> failed = new HashMap<Integer, String>();

    public PageLoader(ValueListener listener) {
        this.listener = listener;
    }

    /**
     * An earlier request under the same key is dropped and delivers nothing.
     */
    public void load(int key, String url) {
        // Clearing the kept URL first means that, during this load, hasRequest is true only
        // through running.
        failed.remove(key);
        Request request = new Request(key, url);
        // Replacing the map entry is what drops an older request: its later deliver() finds a
        // different Request object and returns.
        running.put(key, request);
        new Thread(request, LOG_TAG).start();
    }

    public boolean isLoading(int key) {
        return running.containsKey(key);
    }

    public boolean isLoading() {
        return !running.isEmpty();
    }

    /**
     * True while the request is in flight, or was the last delivered and not yet run again or
     * cancelled.
     */
    public boolean hasRequest(int key) {
        return running.containsKey(key) || failed.containsKey(key);
    }

    public void cancel(int key) {
        running.remove(key);
        failed.remove(key);
    }

    public void cancel() {
        running.clear();
        failed.clear();
    }

    /**
     * Runs again the last request delivered.
     */
    public void start() {
        // Iterates a copy because load() removes from failed inside the loop; failed never holds
        // more than one entry, so at most one request is rerun.
        Map<Integer, String> retries = new HashMap<Integer, String>(failed);
        for (Map.Entry<Integer, String> retry : retries.entrySet()) {
            load(retry.getKey(), retry.getValue());
        }
    }

    final void deliver(Request request, String body) {
        // Identity check: a cancelled key gives null and a reloaded key gives a newer Request, and
        // both skip delivery.
        if (running.get(request.key) != request) {
            return;
        }
        running.remove(request.key);
        // Clearing before the put keeps only the latest delivered request.
        failed.clear();
        failed.put(request.key, request.url);
        // The maps are updated before the callback, so the listener may call load() or cancel()
        // for the same key from inside it.
        listener.onPageFetched(request.key, body);
    }

    /**
     * Returns the body read as UTF-8, or null on an exception or a status other than 200.
     */
    static String fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Times are in milliseconds, 15 s to connect and 10 s per read; a timeout throws and
            // is caught below as a failure.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(10000);
            connection.setUseCaches(false);

            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Log.w(LOG_TAG, "HTTP " + responseCode + " for " + url);
                return null;
            }

            Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
            StringBuilder body = new StringBuilder();
            char[] buffer = new char[4096];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                body.append(buffer, 0, count);
            }
            reader.close();
            return body.toString();
        } catch (Exception e) {
            Log.w(LOG_TAG, "Failed to load " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Runs twice: first on its worker thread, where it fetches and posts itself to the main
     * thread, then there, where it delivers.
     */
    private final class Request implements Runnable {
        final int key;
        final String url;
        private String body;
        /**
         * fetched switches run() from its fetch half to its deliver half; body is written before
         * the post and read only after it.
         */
        private boolean fetched;

        Request(int key, String url) {
            this.key = key;
            this.url = url;
        }

        public void run() {
            if (!fetched) {
                body = fetch(url);
                fetched = true;
                // Posting this same object keeps the identity that deliver() compares against
                // running.
                handler.post(this);
            } else {
                deliver(this, body);
            }
        }
    }
}
