/*
 * Runs on each menu creation. It installs the crash recorder, then brings the stored preferences
 * up to date in a fixed order. The launch counter and install id are written to "s" first. The
 * stored "vc" then picks the conversion steps, and each step is guarded by a "less than" test, so
 * an older install passes through every later step in turn. Legacy files are copied into "s", "br"
 * and "lg" and then cleared. Writing the running version into "vc" last marks the work as done.
 */
package com.sollenia.android.Minesweeper.base;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import java.util.Random;

/**
 * First-launch work of each menu start: counts the launch, creates the install id, converts the
 * settings of older versions and drops a startup message kept from another version. It wraps the
 * menu's context, so its preference calls read as they did in the menu.
 */
public class AppInitializer extends ContextWrapper {

    /**
     * Only initialize creates an instance, so updateSettings always runs on the context passed in
     * there.
     */
    private AppInitializer(Context base) {
        super(base);
    }

    /**
     * Called from MenuActivity.onCreate, so every menu creation counts as a launch. The crash
     * recorder goes in once per process.
     */
    public static void initialize(Context context) {
        CrashReporter.install(context);
        // The wrapper is used for this one call and holds no state of its own.
        new AppInitializer(context).updateSettings();
    }

    /**
     * Every write goes through commit, so each step is on disk before the next step reads the same
     * files.
     */
    private void updateSettings() {
        // Increment launch count on each startup
        SharedPreferences sp = getSharedPreferences("s", 0);
        SharedPreferences.Editor spe = sp.edit();
        // A missing "lc" counts from 0, so the first launch stores 1.
        spe.putInt("lc", sp.getInt("lc", 0) + 1);
        // "iid" and "idt" are written only on the first launch that finds no "iid", and are kept
        // after that. "idt" holds whole seconds.
        if (!sp.contains("iid")) {
            spe.putLong("iid", new Random().nextLong());
            spe.putLong("idt", System.currentTimeMillis() / 1000);
        }
        // commit returns once the file is written, so the reads that follow see the new count.
        spe.commit();

        // Convert old settings
        int convertedVersion = -1;
        // Reads the version code stored by the last completed run of this method. A missing key
        // gives -1.
        convertedVersion = getSharedPreferences("s", 0).getInt("vc", -1);

        // A missing "vc" means conversion has never run. Legacy files with data force a full
        // conversion from 0. Because "lc" and "iid" are already committed to "s" above, the third
        // branch is reached whenever neither legacy file has data. In that case the conversion
        // starts at 9 and only the steps for 10 and 21 run.
        if (convertedVersion == -1) {
            // No "vc" yet in prefs
            if (!getSharedPreferences("SETTINGS_BEST_RESULTS", 0).getAll().isEmpty()) {
                convertedVersion = 0;
            } else if (!getSharedPreferences("MINESWEEPER_SETTINGS_GAME", 0).getAll().isEmpty()) {
                convertedVersion = 0;
            } else if (!getSharedPreferences("s", 0).getAll().isEmpty()) {
                convertedVersion = 9;
            }
        }

        // -1 can remain here only when all three files are empty.
        if (convertedVersion != -1) {
            // Something exists, now convert version by version...

            if (convertedVersion < 9) {
                // Example: a legacy install with data in this file starts at 0, so it runs this
                // step and then the steps for 10 and 21.
                SharedPreferences spbrs = getSharedPreferences("SETTINGS_BEST_RESULTS", 0);
                if (!spbrs.getAll().isEmpty()) {
                    // speNew writes into "s" and speNewLg into "br". Both are filled from the one
                    // legacy file and committed together below.
                    SharedPreferences.Editor speNew = getSharedPreferences("s", 0).edit();
                    SharedPreferences.Editor speNewLg = getSharedPreferences("br", 0).edit();

                    // Only an explicit false is carried over. A missing key leaves "sh" unset.
                    if (!spbrs.getBoolean("HELP_ON_STARTUP", true)) {
                        speNew.putBoolean("sh", false);
                    }
                    {
                        int numberOfLaunches = spbrs.getInt("NUMBER_OF_LAUNCHES", 0);
                        if (numberOfLaunches > 0) {
                            // Overwrites the "lc" just incremented above, so whenever the legacy
                            // count is positive it replaces this launch's count.
                            speNew.putInt("lc", numberOfLaunches);
                        }
                    }
                    if (spbrs.getBoolean("RATEIT_OFFER", false)) {
                        // Only true is copied. False or missing leaves "wro" unset.
                        speNew.putBoolean("wro", true);
                    }

                    {
                        String strLastName = spbrs.getString("LAST_NAME", null);
                        if (strLastName != null) {
                            speNew.putString("brn", strLastName);
                        }
                    }

                    {

                        String bgN = spbrs.getString("BG_NAME", null);
                        if (bgN != null) {
                            speNewLg.putString("bn", bgN);
                        }
                        int bgT = spbrs.getInt("BG_TIME", -1);
                        if (bgT != -1) {
                            // Legacy times are scaled by 1000 when copied, so 95 becomes 95000. A
                            // value of -1 means the entry was never set, and nothing is written
                            // for it.
                            speNewLg.putInt("bt", bgT * 1000);
                        }
                    }
                    {

                        String imN = spbrs.getString("IM_NAME", null);
                        if (imN != null) {
                            speNewLg.putString("im", imN);
                        }
                        int imT = spbrs.getInt("IM_TIME", -1);
                        if (imT != -1) {
                            speNewLg.putInt("it", imT * 1000);
                        }
                    }
                    {

                        String exN = spbrs.getString("EX_NAME", null);
                        if (exN != null) {
                            speNewLg.putString("en", exN);
                        }

                        int exT = spbrs.getInt("EX_TIME", -1);
                        if (exT != -1) {
                            speNewLg.putInt("et", exT * 1000);
                        }
                    }
                    // Both new files are committed before the legacy file is cleared, so the
                    // values exist in one place or the other at every step.
                    speNew.commit();
                    speNewLg.commit();

                    spbrs.edit().clear().commit();
                }

                // Handled apart from the file above, so either legacy file may hold data without
                // the other.
                SharedPreferences spg = getSharedPreferences("MINESWEEPER_SETTINGS_GAME", 0);
                if (!spg.getAll().isEmpty()) {
                    SharedPreferences.Editor spe2 = getSharedPreferences("lg", 0).edit();

                    int val;
                    // -1 stands for a missing key, so only stored values are copied. A value
                    // actually stored as -1 is skipped as well.
                    val = spg.getInt("WIDTH", -1);
                    if (val != -1) {
                        spe2.putInt("w", val);
                    }
                    val = spg.getInt("HEIGHT", -1);
                    if (val != -1) {
                        spe2.putInt("h", val);
                    }
                    val = spg.getInt("MINES_COUNT", -1);
                    if (val != -1) {
                        spe2.putInt("mc", val);
                    }
                    val = spg.getInt("CELL_SIZE_INDEX", -1);
                    if (val != -1) {
                        spe2.putInt("zi", val);
                    }
                    spe2.commit();

                    // Cleared only after the new values are committed, as with the file above.
                    spg.edit().clear().commit();
                }
            }

            // This step must run after the one below 9, which writes "brn". That way a name
            // carried over from LAST_NAME ends up under "br_un".
            if (convertedVersion < 10) {
                SharedPreferences sp2 = getSharedPreferences("s", 0);
                String brn = sp2.getString("brn", null);
                if (brn != null) {
                    SharedPreferences.Editor spe2 = sp2.edit();
                    spe2.putString("br_un", brn);
                    // Putting and removing in one editor commits the rename as a single write.
                    spe2.remove("brn");
                    spe2.commit();
                }

                // Old saved game is lost
                getSharedPreferences("lg", 0).edit().clear().commit();
            }

            // Runs for every install stored below 21, which includes the case that starts at 9.
            if (convertedVersion < 21) {
                // Removing a key that is absent changes nothing, so this step needs no contains
                // check.
                getSharedPreferences("s", 0).edit().remove("luo").remove("p").commit();
            }

            // The stored startup message and its last shown time are dropped whenever the stored
            // "vc" differs from the running version. A message from an earlier build is therefore
            // not shown again.
            if (AppUtils.getVersionCode(this) != convertedVersion) {
                SharedPreferences sp2 = getSharedPreferences("app_config", 0);
                if (sp2.contains("STARTUP_MESSAGE")) {
                    // The contains checks avoid a write when there is nothing to remove.
                    sp2.edit().remove("STARTUP_MESSAGE").commit();
                }

                SharedPreferences sp3 = getSharedPreferences("s", 0);
                if (sp3.contains("lsm")) {
                    sp3.edit().remove("lsm").commit();
                }
            }
        }

        // "vc" is written only after every conversion step, so the steps above run once per
        // version change.
        getSharedPreferences("s", 0).edit().putInt("vc", AppUtils.getVersionCode(this)).commit();
    }
}
