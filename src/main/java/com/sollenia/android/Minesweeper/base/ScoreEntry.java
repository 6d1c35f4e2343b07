/*
 * Turns one leaderboard row from a JSON object with short keys into a ScoreEntry; parse never
 * throws, and flags the entry invalid when a required key is missing or mistyped.
 */
package com.sollenia.android.Minesweeper.base;

import org.json.JSONObject;

public class ScoreEntry {

    public int position;
    public String countryCode;
    public int userId;
    public String playerName;
    public String message;
    public int secondsAgo;
    public int elapsedTime;
    public boolean verified;
    public boolean invalid;

    private ScoreEntry() {}

    public static ScoreEntry parse(JSONObject node) {
        ScoreEntry result = new ScoreEntry();

        try {
            result.position = node.getInt("p");
            // Country is optional: null or empty leaves countryCode null, and a present code also
            // asks CountryFlags for that flag.
            if (!node.isNull("c") && node.getString("c").length() > 0) {
                result.countryCode = node.getString("c");
                CountryFlags.requestFlag(result.countryCode);
            }

            result.userId = node.getInt("u");
            result.playerName = node.getString("n");
            if (!node.isNull("m")){
                String msg = node.getString("m");
                if (msg.length() > 0){
                    result.message = msg;
                }
            }

            result.secondsAgo = node.getInt("d");
            result.elapsedTime = node.getInt("r");
            // optInt gives 0 when v is absent, so only an explicit 1 marks the entry verified.
            result.verified = node.optInt("v") == 1;

            result.invalid = false;

        } catch (Exception e) {
            result.invalid = true;
        }

        return result;
    }
}
