/*
 * Parses one JSON object into a read-only holder: the private constructor leaves parse() as the
 * only way to make one, and the getters return what parse read. Keys map onto fields under other
 * names: "label" to id, "text" to message, "link" and "link_text" to the positive button,
 * "blocking" to required.
 */
package com.sollenia.android.Minesweeper.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The menu's startup message, pushed by the config as STARTUP_MESSAGE.
 */
public class StartupMessage {

    private String id;
    private String title;
    private String message;
    private String positiveUrl;
    private String positiveLabel;
    private boolean required;
    private long intervalSeconds;

    private StartupMessage() {
    }

    /**
     * "text" is required: without it getString throws. Every other key is optional; "interval"
     * defaults to one day.
     */
    public static StartupMessage parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        StartupMessage result = new StartupMessage();

        // optString with a null fallback leaves a missing key as null, so callers must check id,
        // title, link and link label before use.
        result.id = object.optString("label", null);
        result.title = object.optString("title", null);
        result.message = object.getString("text");
        result.positiveUrl = object.optString("link", null);
        result.positiveLabel = object.optString("link_text", null);
        // A missing "blocking" gives false, so a message is optional unless the config says
        // otherwise.
        result.required = object.optBoolean("blocking");
        // The default is 24 * 3600 = 86400 seconds.
        result.intervalSeconds = object.optLong("interval", 24 * 3600);

        return result;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getPositiveUrl() {
        return positiveUrl;
    }

    public String getPositiveLabel() {
        return positiveLabel;
    }

    /**
     * A required message is shown on every start and cannot be closed, only quit.
     */
    public boolean isRequired() {
        return required;
    }

    /**
     * A required message also closes the menu once its link is opened.
     */
    public boolean isFinishOnLink() {
        // Reads the same field as isRequired, so the two answers are always equal.
        return required;
    }

    /**
     * Least time between two showings of a message that is not required.
     */
    public long getIntervalSeconds() {
        return intervalSeconds;
    }
}
