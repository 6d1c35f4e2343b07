/*
 * Runs the main menu. It wires the menu buttons, starts or resumes the game activity supplied by
 * the application, and manages dialogs that onCreateDialog builds lazily by id (8 startup message,
 * 6 rate-it offer, 4 new game, 1 custom size, 3 about, 2 help); onPrepareDialog refreshes each one
 * before it is shown. onCreate fixes the order of steps: listen for remote config, set the layout
 * and buttons, run onInitialize, then check the startup message before the rate-it offer, because
 * the offer is queued only when no dialog is pending.
 */
package com.sollenia.android.Minesweeper.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import java.util.Calendar;
import java.util.Set;
import java.util.Vector;

import org.json.JSONException;

public class MenuActivity extends TrackedActivity implements PreferenceChangeListener {

    /**
     * Set by showStartupMessage just before dialog 8 is queued; createStartupDialog and
     * onPrepareDialog read it, so it must be non-null whenever dialog 8 is built or shown.
     */
    StartupMessage startupMessage;

    /**
     * True once the rate-it offer has been queued while the activity is visible; onStop clears it
     * and isRateItOfferShown exposes it.
     */
    private boolean rateItOfferShown;
    /**
     * Dialog ids passed to queueDialog, stored as boxed Integers; while the queue is non-empty,
     * showRateItOffer queues nothing.
     */
    protected Vector pendingDialogs = new Vector();

    /**
     * Starts a fresh game of the given size. The flag "u" in preferences "lg" is cleared first, so
     * onResume hides the continue button on return. The game activity is then launched with width,
     * height and mines extras, for example 8, 8 and 10 from the beginner button.
     */
    final void startGame(int width, int height, int mines) {
        SharedPreferences preferences = getSharedPreferences("lg", MODE_PRIVATE);

        /* If game was saved before - clear it. */
        if (preferences.getBoolean("u", false)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("u", false);
            editor.commit();
        }

        MinesweeperApplication app = (MinesweeperApplication) getApplication();

        // The game activity class comes from the application object; openContinueGame uses the
        // same class without extras.
        Intent intent = new Intent(this, app.getGameActivity());
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        intent.putExtra("mines", mines);

        startActivity(intent);
    }

    /**
     * Needs setContentView to have run, because every view here is looked up by id; onCreate calls
     * it right after setContentView.
     */
    private void setupButtons() {

        updateLayout();

        continueButton = (Button) findViewById(Id.continueGame);
        continueButton.setOnClickListener(new ContinueClickListener(this));

        newGameButton = (Button) findViewById(Id.newGame);
        newGameButton.setOnClickListener(new NewGameListener(this));

        // The highscores button and highscoresListener are only stored in protected fields; this
        // method attaches no listener to that button.
        highscoresButton = (Button) findViewById(Id.highscoresButton);

        Button helpButton = (Button) findViewById(Id.helpButton);
        helpButton.setOnClickListener(new HelpListener(this));

        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // MONTH is compared with Calendar constants, which are zero-based. The condition holds
        // across a window from late December into early January: day 15 of December passes, and
        // day 6 of January fails.
        if ((month == Calendar.DECEMBER && day > 14) || (month == Calendar.JANUARY && day < 6)) {
            // The bubble view is added at full size on top of the root frame layout and is started
            // after it is attached.
            BubbleView bubbleView = new BubbleView(this);
            bubbleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            ((FrameLayout) findViewById(Id.rootLayout)).addView(bubbleView);
            ((ImageView) findViewById(Id.logoImageView)).setImageResource(DrawableIds.new_year_icon);
            bubbleView.start();
        }

        highscoresListener = new AboutHighscoresListener(this);
    }

    /**
     * Sets logo visibility and the background from the current display size;
     * onConfigurationChanged runs it again so rotation is handled without recreating the activity.
     */
    private void updateLayout() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Height is converted to density-independent units: 600 pixels at density 2 gives 300,
        // which is below 400, so the logo is hidden.
        if ((metrics.heightPixels / metrics.density) < 400) {
            findViewById(Id.logoImageView).setVisibility(View.GONE);
        } else {
            findViewById(Id.logoImageView).setVisibility(View.VISIBLE);
        }

        View rootView = findViewById(Id.rootView);
        // A display wider than it is tall counts as landscape and gets the landscape background.
        if (metrics.widthPixels > metrics.heightPixels) {
            rootView.setBackgroundResource(DrawableIds.menu_bg_land);
        } else {
            rootView.setBackgroundResource(DrawableIds.menu_bg);
        }
    }

    /**
     * Reads the startup message JSON from "app_config" and parses it. It queues dialog 8 when the
     * message is required or when its interval has passed since the display time saved under "lsm"
     * in preferences "s". A missing value or a parse error returns without queuing anything.
     */
    private void showStartupMessage() {
        // A dialog built earlier holds the previous message; removing dialog 8 makes
        // onCreateDialog build it again from the new startupMessage.
        if (startupDialog != null) {
            removeDialog(8);
        }

        SharedPreferences sharedPreferences = getSharedPreferences("app_config", MODE_PRIVATE);
        String startupMessageJson = sharedPreferences.getString("STARTUP_MESSAGE", null);
        if (startupMessageJson == null) {
            return;
        }

        StartupMessage tempStartupMessage;
        try {
            tempStartupMessage = StartupMessage.parse(startupMessageJson);
        } catch (JSONException e) {
            Log.e("MINESWEEPER", "Error parse startup message: " + e);
            return;
        }

        SharedPreferences preferences = getSharedPreferences("s", MODE_PRIVATE);

        // The default of -1 makes the elapsed time about the whole epoch, so a message never shown
        // before passes the interval check. For example, a message shown 3600000 ms ago gives 3600
        // seconds, which fails an interval of 86400 unless the message is required.
        long lastShownTime = preferences.getLong("lsm", -1);
        long timeElapsedSeconds = (System.currentTimeMillis() - lastShownTime) / 1000;
        if (tempStartupMessage.isRequired() || timeElapsedSeconds >= tempStartupMessage.getIntervalSeconds()) {
            startupMessage = tempStartupMessage;

            // The display time is recorded when the dialog is queued, not when the user sees or
            // closes it.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("lsm", System.currentTimeMillis());
            editor.commit();

            queueDialog(8);
        }
    }

    /**
     * Queues the rate-it dialog at most once. It needs the config flag enabled, "wro" unset, the
     * launch count "lc" at or above the threshold, and no other pending dialog; queuing sets "wro"
     * for good.
     */
    private void showRateItOffer() {
        ParamsLoader appConfigParamsLoader = new ParamsLoader(MenuActivity.this);

        if (!appConfigParamsLoader.getBoolean("config_rate_it_enabled")) {
            return;
        }

        SharedPreferences preferences = getSharedPreferences("s", MODE_PRIVATE);
        if (preferences.getBoolean("wro", false)) {
            return;
        }

        SharedPreferences appConfigPrefs = getSharedPreferences("app_config", MODE_PRIVATE);
        int launchCountForOffer = 10;

        try {
            // The threshold is stored as a string. A non-numeric value such as "abc" is logged and
            // the default of 10 stays, so a launch count of 12 would then qualify.
            launchCountForOffer = Integer.parseInt(appConfigPrefs.getString("RATEIT_OFFER_LAUNCHES_COUNT", String.valueOf(10)));
        } catch (NumberFormatException e) {
            Log.e("MINESWEEPER", "Unable to cast RATEIT_OFFER_LAUNCHES_COUNT", e);
        }

        int launchCount = preferences.getInt("lc", 0);

        // Requiring an empty queue keeps the offer from stacking on a startup message queued
        // moments earlier in onCreate.
        if (pendingDialogs.isEmpty() && launchCount >= launchCountForOffer) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("wro", true);
            editor.commit();

            rateItOfferShown = true;
            queueDialog(6);
        }
    }

    /**
     * Sends the version and the distribution channel to the analytics tracker as custom variables.
     * The version looks like "1.2[5]", built from versionName and versionCode, or is "err: " plus
     * the message when the package lookup fails.
     */
    private void trackAppVersion() {
        String version;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName + "[" + packageInfo.versionCode + "]";
        } catch (PackageManager.NameNotFoundException e) {
            version = "err: " + e.getMessage();
        }
        ParamsLoader appConfigParamsLoader = new ParamsLoader(this);
        String distributionChannel = appConfigParamsLoader.getString("config_apk_source");

        final int APP_VERSION_SLOT = 1;
        final int DISTR_CHANNEL_SLOT = 2;

        EasyTracker.getTracker().setCustomVar(DISTR_CHANNEL_SLOT, "Dist channel", distributionChannel, 1);
        EasyTracker.getTracker().setCustomVar(APP_VERSION_SLOT, "App version", version, 2);
    }

    /**
     * Builds the dialog for the configured startup message. A required message
     * cannot be cancelled and offers a quit button.
     */
    private Dialog createStartupDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(DrawableIds.icon);

        if (startupMessage.getTitle() != null) {
            builder.setTitle(startupMessage.getTitle());
        }
        builder.setMessage(Html.fromHtml(startupMessage.getMessage()));

        // Without a positive URL, the dialog offers only the negative button.
        if (startupMessage.getPositiveUrl() != null) {
            builder.setPositiveButton(startupMessage.getPositiveLabel(), new StartupMessageLinkListener(this));
        }

        if (startupMessage.isRequired()) {
            builder.setNegativeButton(StringIds.quit, new FinishOnClickListener(this));
        } else {
            builder.setNegativeButton(StringIds.close, null);
        }

        if (startupMessage.isRequired()) {
            builder.setCancelable(false);
            builder.setOnKeyListener(new BackKeyListener(this));
        }

        // Kept so that showStartupMessage can tell a startup dialog was already built and remove
        // it.
        startupDialog = builder.create();

        return startupDialog;
    }

    private Dialog createRateItDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(DrawableIds.icon);
        builder.setTitle(StringIds.rateit_offer_title);
        builder.setMessage(StringIds.rateit_offer_text);

        ParamsLoader paramsLoader = new ParamsLoader(MenuActivity.this);
        String url = paramsLoader.getString("config_rate_it_link");
        // The market button is added only when "config_rate_it_link" gives a non-null link;
        // otherwise only close is offered.
        if (url != null) {
            builder.setPositiveButton(StringIds.goto_market, new RateItClickListener(this, url));
        }
        builder.setNegativeButton(StringIds.close, null);

        return builder.create();
    }

    /**
     * Builds the custom size dialog and stores its three seek bars in package-private fields.
     * updateMinesLimit, onPrepareDialog and CustomGameOkListener read those fields later, so they
     * are null until dialog 1 has been created.
     */
    private Dialog createCustomGameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(DrawableIds.icon);
        builder.setTitle(StringIds.custom_parameters);

        View dialogLayout = LayoutInflater.from(this).inflate(Layout.custom_params, null);
        builder.setView(dialogLayout);

        widthSeekBar = (ExtSeekBar) dialogLayout.findViewById(Id.widthExtSeekBar);
        widthSeekBar.setMin(8);
        widthSeekBar.setMax(30);
        // Changing the width or height recomputes the mine limit through updateMinesLimit.
        widthSeekBar.setOnExtSeekBarValueChangedListener(new WidthChangedListener(this));

        heightSeekBar = (ExtSeekBar) dialogLayout.findViewById(Id.heightExtSeekBar);
        heightSeekBar.setMin(8);
        heightSeekBar.setMax(30);
        heightSeekBar.setOnExtSeekBarValueChangedListener(new HeightChangedListener(this));

        minesSeekBar = (ExtSeekBar) dialogLayout.findViewById(Id.minesExtSeekBar);
        minesSeekBar.setMin(1);
        // This upper bound is replaced right away by updateMinesLimit below, once width and height
        // are set up.
        minesSeekBar.setMax(810);

        builder.setPositiveButton(StringIds.ok, new CustomGameOkListener(this));
        builder.setNegativeButton(StringIds.cancel, null);

        updateMinesLimit();

        return builder.create();
    }

    /**
     * Caps mines at 80 percent of the cells, rounded: 8 by 8 gives 51.2, so 51, and 30 by 30 gives
     * 720. It needs the seek bars created by createCustomGameDialog.
     */
    final void updateMinesLimit() {
        int width = widthSeekBar.getValue();
        int height = heightSeekBar.getValue();

        minesSeekBar.setMax((int) Math.round(width * height * 0.8));
    }

    /**
     * The about dialog shows the version name and a feedback button whose email subject carries
     * "config_apk_source".
     */
    private Dialog createAboutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View dialogLayout = LayoutInflater.from(this).inflate(Layout.about, null);

        TextView versionTextView = (TextView) dialogLayout.findViewById(Id.versionTextView);
        versionTextView.setText(getString(StringIds.about_version) + " " + getVersionName());

        builder.setView(dialogLayout);
        builder.setNegativeButton(StringIds.close, null);

        ParamsLoader paramsLoader = new ParamsLoader(MenuActivity.this);
        String apkSource = paramsLoader.getString("config_apk_source");
        builder.setPositiveButton(StringIds.send_feedback, new FeedbackSendListener(this, apkSource));

        return builder.create();
    }

    /**
     * Returns the package's versionName, or "unknown" when the package lookup fails.
     */
    private String getVersionName() {
        String appVersion = "unknown";

        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing
        }
        return appVersion;
    }

    /**
     * Creates the dialog for choosing the difficulty of a new game.
     * 
     * @return new game dialog
     */
    private Dialog createNewGameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View dialogLayout = LayoutInflater.from(this).inflate(Layout.new_game, null);

        Button beginnerButton = (Button) dialogLayout.findViewById(Id.beginnerButton);
        beginnerButton.setOnClickListener(new BeginnerListener(this));

        Button intermediateButton = (Button) dialogLayout.findViewById(Id.intermediateButton);
        intermediateButton.setOnClickListener(new IntermediateListener(this));

        Button expertButton = (Button) dialogLayout.findViewById(Id.expertButton);
        expertButton.setOnClickListener(new ExpertListener(this));

        Button customButton = (Button) dialogLayout.findViewById(Id.customButton);
        customButton.setOnClickListener(new CustomListener(this));

        builder.setView(dialogLayout);
        // Kept so that isNewGameDialogShowing can report whether the dialog is on screen; each of
        // its four buttons dismisses dialog 4.
        newGameDialog = builder.create();
        return newGameDialog;
    }

    /**
     * Reopens the game activity without size extras; the continue button calls it.
     */
    final void openContinueGame() {
        MinesweeperApplication app = (MinesweeperApplication) getApplication();

        startActivity(new Intent(this, app.getGameActivity()));
    }

    final void openHighscores() {
        MinesweeperApplication app = (MinesweeperApplication) getApplication();

        startActivity(new Intent(this, app.getScoresActivity()));
    }

    private void setupSettingsButton() {
        findViewById(Id.settingsButton).setOnClickListener(new SettingsListener(this));
    }

    private void showAbout() {
        EasyTracker.getTracker().trackPageView("/about");
        showDialog(3);
    }

    protected int getContentLayout() {
        return Layout.menu;
    }

    /**
     * Wraps a view intent for the given URL in a chooser titled with the goto_market string.
     */
    protected android.content.Intent createMarketIntent(String url) {
        return android.content.Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)),
                getString(StringIds.goto_market));
    }

    /**
     * Adds the id and shows the dialog only if it is now the only entry; when an id is already
     * pending, the new one waits in the queue.
     */
    protected void queueDialog(int dialogId) {
        pendingDialogs.add(dialogId);
        if (pendingDialogs.size() == 1) {
            showDialog(dialogId);
        }
    }

    @Override
    public void onPreferencesChanged(Set changedKeys) {
        if (changedKeys.contains("STARTUP_MESSAGE")) {
            showStartupMessage();
        }
        if (changedKeys.contains("RATEIT_OFFER_LAUNCHES_COUNT")) {
            showRateItOffer();
        }
    }

    /**
     * Flips a boolean in preferences "s", using defaultValue when the key is absent, and returns
     * the stored result. With "vbr" missing and a default of true, false is written and returned.
     */
    protected boolean toggleSetting(String key, boolean defaultValue) {
        SharedPreferences preferences = getSharedPreferences("s", MODE_PRIVATE);

        boolean currentValue = preferences.getBoolean(key, defaultValue);
        boolean newValue = !currentValue;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, newValue);
        editor.commit();

        return newValue;
    }

    /**
     * Empty hook run in onCreate after the buttons are set up and before the startup and rate-it
     * checks.
     */
    protected void onInitialize() {

    }

    protected void toggleVibration() {
        boolean state = toggleSetting("vbr", true);
        // Logs the new state as Enabled or Disabled under the Options category.
        EasyTracker.getTracker().trackEvent("Options", "Vibration[State]", state ? "Enabled" : "Disabled", 0);
    }

    protected void adjustZoom() {
        throw new RuntimeException("Not implemented");
    }

    protected void toggleCountdown() {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies logo visibility and the background for the new orientation or size.
        updateLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppInitializer.initialize(this);

        ActivityLifecycle.getInstance().onCreate(this, savedInstanceState);

        // The activity registers itself before the updater starts, so config changes from the
        // updater reach onPreferencesChanged.
        configUpdater = new AppConfigUpdater(this);
        configUpdater.addListener(this);
        configUpdater.start();

        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(getContentLayout());
        setupButtons();

        onInitialize();

        // The startup message is checked first so that, if it is queued, showRateItOffer skips.
        showStartupMessage();
        showRateItOffer();
        setupSettingsButton();

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case 8:
            dialog = createStartupDialog();
            break;
        case 6:
            dialog = createRateItDialog();
            break;
        case 4:
            dialog = createNewGameDialog();
            break;
        case 1:
            dialog = createCustomGameDialog();
            break;
        case 3:
            dialog = createAboutDialog();
            break;
        case 2:
            dialog = HelpDialogFactory.createHelpDialog(this, null);
            break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.options_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters and cancels the updater started in onCreate so it no longer calls back into
        // this activity, then unbinds the view tree.
        configUpdater.removeListener(this);
        configUpdater.cancel();

        AppUtils.unbindViews(getWindow().getDecorView());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Id.about) {
            showAbout();
        } else if (item.getItemId() == Id.toggleVibration) {
            toggleVibration();
        } else if (item.getItemId() == Id.adjustZoom) {
            adjustZoom();
        } else if (item.getItemId() == Id.toggleCountdown) {
            toggleCountdown();
        } else {
            // Returning false leaves unhandled items to the default menu handling.
            return false;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        ActivityLifecycle.getInstance().onPause(this);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Every dialog shown from this activity gets the same dismiss listener, set again on each
        // display.
        dialog.setOnDismissListener(new StartupDialogDismissListener(this));

        SharedPreferences preferences = getSharedPreferences("lg", MODE_PRIVATE);

        switch (id) {
        case 1:
            // Restores the last stored width, height and mine count from "lg", with defaults of 8,
            // 8 and 10 when none are stored.
            widthSeekBar.setValue(preferences.getInt("w", 8));
            heightSeekBar.setValue(preferences.getInt("h", 8));
            minesSeekBar.setValue(preferences.getInt("mc", 10));
            break;
        case 6:
            EasyTracker.getTracker().trackPageView("/rateit_offer");
            break;
        case 8:
            // The page view path includes the startup message id, read from the field set in
            // showStartupMessage.
            EasyTracker.getTracker().trackPageView("/startup_message/" + startupMessage.getId());
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Titles are refreshed before each display to offer the opposite of the current state;
        // vibration defaults to on and countdown to off.
        SharedPreferences preferences = getSharedPreferences("s", MODE_PRIVATE);

        MenuItem toggleVibrationMenuItem = menu.findItem(Id.toggleVibration);
        boolean vibrationEnabled = preferences.getBoolean("vbr", true);
        toggleVibrationMenuItem
                .setTitle(vibrationEnabled ? StringIds.disable_vibration : StringIds.enable_vibration);

        MenuItem countdownMenuItem = menu.findItem(Id.toggleCountdown);
        boolean countdownEnabled = preferences.getBoolean("cdn", false);
        countdownMenuItem.setTitle(countdownEnabled ? StringIds.disable_countdown : StringIds.enable_countdown);

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        EasyTracker.getTracker().trackPageView("/menu");

        SharedPreferences sharedPreferences = getSharedPreferences(
                "lg",
                MODE_PRIVATE);
        // The continue button appears only while "u" in "lg" is true; startGame clears that flag.
        if (sharedPreferences.getBoolean("u", false)) {
            continueButton.setVisibility(View.VISIBLE);
        } else {
            continueButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        ActivityLifecycle.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        
        ActivityLifecycle.getInstance().onStart(this);

        // Runs on every start, so the custom variables are set again each time the activity
        // becomes visible.
        trackAppVersion();
        // The sampled session event is sent only when ActivityLifecycle says a session should be
        // tracked.
        if (ActivityLifecycle.getInstance().shouldTrackSession()) {
            EasyTracker.getTracker().trackEventSampled("Misc", "Session start [1%]", "menu", 0, 1);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        ActivityLifecycle.getInstance().onStop(this);

        // Clears the flag so that isRateItOfferShown reports false after the activity leaves the
        // screen.
        rateItOfferShown = false;
    }

    private AppConfigUpdater configUpdater;

    protected Button newGameButton;
    private Button continueButton;
    protected Button highscoresButton;
    protected View.OnClickListener highscoresListener;

    /**
     * Package-private so that CustomGameOkListener can read the chosen values.
     */
    ExtSeekBar widthSeekBar;
    ExtSeekBar heightSeekBar;
    ExtSeekBar minesSeekBar;

    private Dialog newGameDialog;
    private Dialog startupDialog;

    public boolean isRateItOfferShown() {
        return rateItOfferShown;
    }

    public boolean isNewGameDialogShowing() {
        // False before dialog 4 has ever been created.
        return newGameDialog != null && newGameDialog.isShowing();
    }

}
