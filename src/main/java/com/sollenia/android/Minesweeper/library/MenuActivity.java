package com.sollenia.android.Minesweeper.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.sollenia.android.Minesweeper.R;

import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main menu screen. Subclasses provide the tracker account, the promo id and the zoom and
 * countdown actions, because the base versions here throw.
 */
public class MenuActivity extends Activity {

    private Button continueGameButton;

    private Button newGameButton;

    protected Button highscoresButton;

    StartupMessage startupMessage;

    ExtSeekBar widthSeekBar;

    ExtSeekBar heightSeekBar;

    ExtSeekBar minesSeekBar;


    public GoogleAnalyticsTracker analyticsTracker;

    protected View.OnClickListener clickListener;

    protected Vector pendingDialogs = new Vector();

    /**
     * Only the first queued id is shown at once. Later ids wait in pendingDialogs, so dialogs
     * raised in one onCreate don't stack on each other.
     */
    private void queueDialog(int dialogId) {
        pendingDialogs.add(Integer.valueOf(dialogId));

        if (pendingDialogs.size() == 1) {
            // Show right away only when no other dialog is waiting
            showDialog(dialogId);
        }
    }

    // Clears the unfinished game flag and launches the game screen with the given field
    void startGame(int width, int height, int mines) {
        // Clearing "u" hides the continue button the next time onResume runs, since onResume shows
        // it only while "u" is true.
        SharedPreferences lastGame = getSharedPreferences("lg", 0);
        if (lastGame.getBoolean("u", false)) {
            SharedPreferences.Editor editor = lastGame.edit();
            editor.putBoolean("u", false);
            editor.commit();
        }

        MinesweeperApp application = (MinesweeperApp) getApplication();
        Intent intent = new Intent(this, application.getGameActivityClass());
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        intent.putExtra("mines", mines);
        startActivity(intent);
    }

    final void updateMinesMax() {
        int w = widthSeekBar.getValue();
        int h = heightSeekBar.getValue();

        // The mine limit is 90% of the cells, rounded. For example, 8x8 gives 57.6, which rounds
        // to 58, and 30x30 gives 810, which matches the initial limit set for dialog 1.
        minesSeekBar.setMax((int) Math.round(w * h * 0.9));
    }

    private AlertDialog.Builder createHelpDialog() {
        AlertDialog.Builder helpDialogBuilder = new AlertDialog.Builder(this);
        helpDialogBuilder.setIcon(R.drawable.dialog_icon);
        helpDialogBuilder.setTitle(R.string.help);

        LayoutInflater factory = LayoutInflater.from(this);
        View helpView = factory.inflate(R.layout.help, null);
        TextView textView = (TextView) helpView.findViewById(R.id.helpTextView);
        textView.setText(Html.fromHtml(getString(R.string.help_text)));

        ImageView imageView = (ImageView) helpView.findViewById(R.id.gameImageView);
        imageView.setImageBitmap(GameImages.getHelpImage(this));

        helpDialogBuilder.setView(helpView);

        helpDialogBuilder.setPositiveButton(R.string.close, null);

        return helpDialogBuilder;
    }

    private String getVersionName() {
        String packageName = MenuActivity.this.getPackageName();
        // "unknown" is returned if the package lookup fails.
        String versionName = "unknown";
        try {
            PackageInfo packageInfo = MenuActivity.this.getPackageManager().getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    protected String getTrackerAccountId() {
        throw new RuntimeException("Not implemented");
    }

    protected long getPromoId() {
        throw new RuntimeException("Not implemented");
    }

    /**
     * This is an empty hook that subclasses may override. It runs after the menu layout is set.
     */
    protected void showRateDialog() {
    }

    protected void showAdjustZoomGag() {
        throw new RuntimeException("Not implemented");
    }

    protected void showCountdownGag() {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Increment launch count on each startup
        SharedPreferences sp = getSharedPreferences("s", 0);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt("lc", sp.getInt("lc", 0) + 1);
        // "iid" and "idt" are written only on the first launch that finds no "iid", and are kept
        // after that. "idt" holds whole seconds.
        if (!sp.contains("iid")) {
            spe.putLong("iid", new Random().nextLong());
            spe.putLong("idt", System.currentTimeMillis() / 1000);
        }
        spe.commit();

        // Convert old settings
        int convertedVersion = -1;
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

        if (convertedVersion != -1) {
            // Something exists, now convert version by version...

            if (convertedVersion < 9) {
                SharedPreferences spbrs = getSharedPreferences("SETTINGS_BEST_RESULTS", 0);
                if (!spbrs.getAll().isEmpty()) {
                    SharedPreferences.Editor speNew = getSharedPreferences("s", 0).edit();
                    SharedPreferences.Editor speNewLg = getSharedPreferences("br", 0).edit();

                    if (!spbrs.getBoolean("HELP_ON_STARTUP", true)) {
                        speNew.putBoolean("sh", false);
                    }
                    {
                        int numberOfLaunches = spbrs.getInt("NUMBER_OF_LAUNCHES", 0);
                        if (numberOfLaunches > 0) {
                            speNew.putInt("lc", numberOfLaunches);
                        }
                    }
                    if (spbrs.getBoolean("RATEIT_OFFER", false)) {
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

                SharedPreferences spg = getSharedPreferences("MINESWEEPER_SETTINGS_GAME", 0);
                if (!spg.getAll().isEmpty()) {
                    SharedPreferences.Editor spe2 = getSharedPreferences("lg", 0).edit();

                    int val;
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
                    spe2.remove("brn");
                    spe2.commit();
                }

                // Old saved game is lost
                getSharedPreferences("lg", 0).edit().clear().commit();
            }

            if (convertedVersion < 21) {
                getSharedPreferences("s", 0).edit().remove("luo").remove("p").commit();
            }

            // The stored startup message and its last shown time are dropped whenever the stored
            // "vc" differs from the running version. A message from an earlier build is therefore
            // not shown again.
            if (TimeFormatter.getAppVersionCode(this) != convertedVersion) {
                SharedPreferences sp2 = getSharedPreferences("app_config", 0);
                if (sp2.contains("STARTUP_MESSAGE")) {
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
        getSharedPreferences("s", 0).edit().putInt("vc", TimeFormatter.getAppVersionCode(this)).commit();

        // getPromoId and getTrackerAccountId throw in this class. A subclass must override both,
        // or onCreate fails at this point.
        AnalyticsSession.start(getPromoId(), this);

        // Create tracker
        analyticsTracker = GoogleAnalyticsTracker.getInstance();
        analyticsTracker.start(getTrackerAccountId(), this);

        String out;

        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            out = packageInfo.versionName + "[" + packageInfo.versionCode + "]";
        } catch (PackageManager.NameNotFoundException e) {
            out = "err: " + e.getMessage();
        }

        analyticsTracker.setCustomVar(2, "Dist channel", "AM", 1);
        analyticsTracker.setCustomVar(1, "App version", out, 2);

        TimeFormatter.trackCommonInfo(analyticsTracker, "Common info", "App version", out);

        TimeFormatter.trackCommonInfo(analyticsTracker, "Common info", "APK source", "AM");

        analyticsTracker.b();

        analyticsTracker.a(30);

        // Window features must be requested before setContentView, or the request fails.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.menu);

        this.showRateDialog();

        continueGameButton = (Button) findViewById(R.id.continueGame);
        continueGameButton.setOnClickListener(new ContinueGameListener(this));

        newGameButton = (Button) findViewById(R.id.newGame);
        newGameButton.setOnClickListener(new NewGameListener(this));

        highscoresButton = (Button) findViewById(R.id.highscoresButton);

        Button helpButton = (Button) findViewById(R.id.helpButton);
        helpButton.setOnClickListener(new HelpButtonListener(this));

        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);

        ImageView logoImageView;
        NewYearView newYearView = (NewYearView) findViewById(R.id.newYearView);

        // The holiday logo and animation run from December 15 through January 5. Calendar.MONTH is
        // compared against Calendar constants, so it does not matter that months are counted from
        // zero.
        if ((month == Calendar.DECEMBER && day > 14) || (month == Calendar.JANUARY && day < 6)) {
            logoImageView = (ImageView) this.findViewById(R.id.logoImageView);
            logoImageView.setImageResource(R.drawable.new_year_icon);
            newYearView.startAnimation();
        } else {
            newYearView.setVisibility(View.GONE);
        }

        clickListener = new MenuClickListener(this);

        SharedPreferences config = getSharedPreferences("app_config", 0);
        String smString = config.getString("STARTUP_MESSAGE", null);
        if (smString != null) {
            StartupMessage message = null;
            try {
                JSONObject smObject = new JSONObject(smString);

                // "text" is required: without it getString throws, message stays null and nothing
                // is shown. Every other field is optional.
                message = new StartupMessage(
                        smObject.optString("label", null),
                        smObject.optString("title", null),
                        smObject.getString("text"),
                        smObject.optString("link", null),
                        smObject.optString("link_text", null),
                        smObject.optBoolean("blocking"),
                        smObject.optLong("interval", 24 * 3600)
                );

            } catch (JSONException e) {
                String msg = "Error parse startup message: " + smString;
            }

            if (message != null) {
                SharedPreferences sp2 = getSharedPreferences("s", 0);
                long lastStartupMessageDisplayedAt = sp2.getLong("lsm", -1);
                long now2 = System.currentTimeMillis();
                long intervalSeconds = (now2 - lastStartupMessageDisplayedAt) / 1000;

                // A blocking message is shown on every launch. Otherwise it needs at least the
                // given number of seconds since "lsm", 86400 by default. With no "lsm" stored, the
                // difference is taken from -1, so the message is always due.
                if (message.isBlocking() || intervalSeconds >= message.getInterval()) {
                    startupMessage = message;

                    // The time is stamped when the message is queued, not when the dialog actually
                    // appears.
                    sp2.edit().putLong("lsm", System.currentTimeMillis()).commit();

                    queueDialog(8);
                }
            }
        }


        SharedPreferences settings;
        settings = getSharedPreferences("s", 0);
        boolean showhelp = settings.getBoolean("sh", true);
        if (showhelp) {
            queueDialog(5);
        }

        if (!settings.getBoolean("wro", false)) {
            int neededCount = 10;
            try {
                // The threshold can come from "app_config". A missing value falls back to the
                // string "10", and a value that is not a number keeps the default of 10.
                neededCount = Integer.parseInt(config.getString("RATEIT_OFFER_LAUNCHES_COUNT", String.valueOf(10)));
            } catch (NumberFormatException e) {
            }

            int launchCount = settings.getInt("lc", 0);

            // The rate offer is queued only when no startup message or help dialog is waiting.
            // Setting "wro" before queueing keeps the offer from coming back on later launches
            // while "wro" stays true.
            if (pendingDialogs.isEmpty() && launchCount >= neededCount) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("wro", true);
                editor.commit();

                queueDialog(6);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog alertDialog = null;

        switch (id) {
            case 1: {
                AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this);
                builder.setIcon(R.drawable.dialog_icon);
                builder.setTitle(R.string.custom_parameters);

                LayoutInflater factory = LayoutInflater.from(MenuActivity.this);
                View customGameView = factory.inflate(R.layout.custom_params, null);
                builder.setView(customGameView);

                // The three seek bar fields stay null until this dialog has been created.
                // updateMinesMax and onPrepareDialog case 1 depend on them.
                widthSeekBar = (ExtSeekBar) customGameView.findViewById(R.id.widthExtSeekBar);
                widthSeekBar.setMin(8);
                widthSeekBar.setMax(30);
                widthSeekBar.setListener(new WidthChangeListener(this));

                heightSeekBar = (ExtSeekBar) customGameView.findViewById(R.id.heightExtSeekBar);
                heightSeekBar.setMin(8);
                heightSeekBar.setMax(30);
                heightSeekBar.setListener(new HeightChangeListener(this));

                minesSeekBar = (ExtSeekBar) customGameView.findViewById(R.id.minesExtSeekBar);
                minesSeekBar.setMin(1);
                minesSeekBar.setMax(810);

                builder.setPositiveButton(R.string.ok, new CustomParamsOkListener(this));
                builder.setNegativeButton(R.string.cancel, null);

                // This is called after both size bars are set up, so the mine limit starts out
                // matching their values.
                updateMinesMax();

                alertDialog = builder.create();
                break;
            }
            case 2: {
                alertDialog = createHelpDialog().create();
                break;
            }
            case 3: {
                AlertDialog.Builder aboutDialogBuilder = new AlertDialog.Builder(this);

                final LayoutInflater factory = LayoutInflater.from(this);
                final View aboutView = factory.inflate(R.layout.about, null);
                final TextView version = (TextView) aboutView.findViewById(R.id.versionTextView);
                version.setText(this.getString(R.string.about_version) + " " + this.getVersionName());

                aboutDialogBuilder.setView(aboutView);

                aboutDialogBuilder.setNegativeButton(R.string.close, null);

                aboutDialogBuilder.setPositiveButton(R.string.send_feedback, new SendFeedbackListener(this));

                alertDialog = aboutDialogBuilder.create();

                break;
            }
            case 4: {
                AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this);

                LayoutInflater factory = LayoutInflater.from(this);
                final View newGameView = factory.inflate(R.layout.new_game, null);

                Button button;
                button = (Button) newGameView.findViewById(R.id.beginnerButton);
                button.setOnClickListener(new BeginnerGameListener(this));
                button = (Button) newGameView.findViewById(R.id.intermediateButton);
                button.setOnClickListener(new IntermediateGameListener(this));
                button = (Button) newGameView.findViewById(R.id.expertButton);
                button.setOnClickListener(new ExpertGameListener(this));
                button = (Button) newGameView.findViewById(R.id.customButton);
                button.setOnClickListener(new CustomGameListener(this));

                builder.setView(newGameView);

                alertDialog = builder.create();

                break;
            }
            case 5: {
                AlertDialog.Builder builder = createHelpDialog();
                builder.setNegativeButton(R.string.help_dont_show_again, new HelpDontShowListener(this));

                alertDialog = builder.create();

                break;
            }
            case 6: {
                AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this);
                builder.setIcon(R.drawable.dialog_icon);
                builder.setTitle(R.string.rateit_offer_title);
                builder.setMessage(R.string.rateit_offer_text);
                builder.setPositiveButton(R.string.goto_market, new GotoMarketListener(this));
                builder.setNegativeButton(R.string.cancel, null);

                alertDialog = builder.create();

                break;
            }
            case 8: {
                AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this);
                builder.setIcon(R.drawable.dialog_icon);
                // startupMessage is set only where dialog 8 is queued in onCreate. This case and
                // the matching branch in onPrepareDialog rely on it being non-null.
                if (startupMessage.getTitle() != null) {
                    builder.setTitle(startupMessage.getTitle());
                }
                builder.setMessage(Html.fromHtml(startupMessage.getText()));
                if (startupMessage.getLink() != null) {
                    builder.setPositiveButton(startupMessage.getLinkText(), new StartupMessageActionListener(this));
                }

                // A blocking message offers only Quit, together with the optional link button, in
                // place of Close.
                if (startupMessage.isBlocking()) {
                    builder.setNegativeButton(R.string.quit, new QuitListener(this));
                } else {
                    builder.setNegativeButton(R.string.close, null);
                }

                if (startupMessage.isBlocking()) {
                    builder.setCancelable(false);
                    // Dialog won't close on back button in blocking mode
                    builder.setOnKeyListener(new StartupMessageKeyListener(this));
                }

                alertDialog = builder.create();

                break;
            }
        }
        return alertDialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.options_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        analyticsTracker.d();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.about:

                // Track about
                GoogleAnalyticsTracker tracker = analyticsTracker;
                try {
                    tracker.trackPageView("/about");
                } catch (NullPointerException e) {
                }

                showDialog(3);

                return true;
            case R.id.toggleVibration: {
                SharedPreferences sp = getSharedPreferences("s", 0);
                // Vibration is on by default. The opposite of the current state is stored and
                // reported.
                boolean isVibrating = sp.getBoolean("vbr", true);
                sp.edit().putBoolean("vbr", !isVibrating).commit();

                TimeFormatter.trackCommonInfo(analyticsTracker, "Options", "Vibration[State]", !isVibrating ? "Enabled" : "Disabled");

                return true;
            }
            case R.id.adjustZoom:
                this.showAdjustZoomGag();

                return true;
            case R.id.toggleCountdown:
                this.showCountdownGag();

                return true;
        }
        // Returning false for an unhandled item lets the default menu handling take it.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The session is stopped only when the activity is really finishing. A pause for
        // backgrounding or a configuration change leaves it running.
        if (isFinishing()) {
            AnalyticsSession.stop();
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        // A new dismiss listener is attached each time a dialog is prepared, including dialogs
        // reused from an earlier showing.
        dialog.setOnDismissListener(new DialogDismissListener(this));

        final SharedPreferences sp = getSharedPreferences("lg", 0);

        switch (id) {
            case 1: {
                //custom game
                widthSeekBar.setValue(sp.getInt("w", 8));
                heightSeekBar.setValue(sp.getInt("h", 8));
                minesSeekBar.setValue(sp.getInt("mc", 10));

                break;
            }
            case 6: {
                // Track rate it dialog
                GoogleAnalyticsTracker tracker = analyticsTracker;
                try {
                    tracker.trackPageView("/rateit_offer");
                } catch (NullPointerException e) {
                }

                break;
            }

            case 8: {
                // Track startup message dialog
                GoogleAnalyticsTracker tracker = analyticsTracker;
                String trackerUrl = "/startup_message/" + startupMessage.getLabel();

                try {
                    tracker.trackPageView(trackerUrl);
                } catch (NullPointerException e) {
                }

                break;
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        SharedPreferences sp = getSharedPreferences("s", 0);

        MenuItem item = menu.findItem(R.id.toggleVibration);
        // The title names the action that would flip the current state. With "vbr" true, for
        // example, the item reads as disable.
        item.setTitle(sp.getBoolean("vbr", true) ? R.string.disable_vibration : R.string.enable_vibration);

        item = menu.findItem(R.id.toggleCountdown);
        item.setTitle(sp.getBoolean("cdn", false) ? R.string.disable_countdown : R.string.enable_countdown);

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        GoogleAnalyticsTracker tracker = analyticsTracker;
        try {
            tracker.trackPageView("/menu");
        } catch (NullPointerException e) {
        }

        // The continue button is visible only while "u" marks a game as unfinished. It is checked
        // on every resume, so it stays current after returning from a game.
        if (getSharedPreferences("lg", 0).getBoolean("u", false)) {
            continueGameButton.setVisibility(View.VISIBLE);
        } else {
            continueGameButton.setVisibility(View.GONE);
        }
    }
}
