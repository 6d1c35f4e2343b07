/*
 * Puts itself in front of the existing default uncaught-exception handler, once per process. On a
 * crash it writes one text report (app version, device model, Android release and stack trace)
 * under a single key. It then calls the previous handler from finally, even if writing failed.
 * buildReport reads and deletes that key, so each report is handed out once.
 */
package com.sollenia.android.Minesweeper.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Records an uncaught exception in the "crash" preferences, where the launcher screen
 * (BaseActivity) finds it on the next start, then hands it on to the previous default handler,
 * which ends the app.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private static final String PREFS_NAME = "crash";
    private static final String REPORT_KEY = "report";

    private final Context context;
    /**
     * Kept so that the crash still reaches the handler that was installed before, and normal crash
     * handling goes on.
     */
    private final Thread.UncaughtExceptionHandler previousHandler;

    private CrashReporter(Context context, Thread.UncaughtExceptionHandler previousHandler) {
        this.context = context;
        this.previousHandler = previousHandler;
    }

    /**
     * Each menu start calls this; the handler is set only once per process.
     */
    public static void install(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // The instanceof check stops a second wrap, which would chain a second reporter to the
        // first and write the report twice.
        if (!(current instanceof CrashReporter)) {
            // The application context is kept, so no activity is held for the life of the process.
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(context.getApplicationContext(), current));
        }
    }

    /**
     * Returns the report of the last crash and forgets it, or null when there is none.
     */
    public static String buildReport(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String report = preferences.getString(REPORT_KEY, null);
        if (report != null) {
            // Removed only when present, which avoids a write on every start that follows no
            // crash.
            preferences.edit().remove(REPORT_KEY).commit();
        }
        return report;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            String version;
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = packageInfo.versionName + "[" + packageInfo.versionCode + "]";
            } catch (PackageManager.NameNotFoundException e) {
                version = "unknown";
            }

            StringWriter trace = new StringWriter();
            // printStackTrace also writes any chained causes into the report.
            ex.printStackTrace(new PrintWriter(trace));

            String report = "App version: " + version + "\n"
                    + "Device: " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + "\n\n"
                    + trace;

            // commit, not apply: the process ends right after this handler.
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putString(REPORT_KEY, report).commit();
        } finally {
            // The JVM allows no default handler; Android always sets one.
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, ex);
            }
        }
    }
}
