/*
 * Application object that names the activity classes for the menu, game, scores and score
 * submission. The fields are protected, so a subclass can assign other activity classes for the
 * getters to return.
 */
package com.sollenia.android.Minesweeper.base;

import android.app.Application;

public class MinesweeperApplication extends Application {
    protected Class mainActivity = MenuActivity.class;
    protected Class scoresActivity = ScoresActivity.class;
    protected Class gameActivity = GameActivity.class;
    protected Class scoresSubmitActivity = ScoresSubmitActivity.class;

    public Class getMainActivity() {
        return this.mainActivity;
    }

    public Class getGameActivity() {
        return this.gameActivity;
    }

    public Class getScoresActivity() {
        return this.scoresActivity;
    }

    public Class getScoresSubmitActivity() {
        return this.scoresSubmitActivity;
    }
}
