/*
 * Decides when to ask the user for a rating and shows the dialog. Counts of actions and shares,
 * the feedback mode and a done flag are kept in one private preferences file. The app calls
 * onUserAction and recordShare as things happen, then showRateIfNeeded at a point where a dialog
 * may appear. RateListener handles the answer and sets the done flag on a positive answer, which
 * ends all later prompts.
 */
package com.mirino.librate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;

import com.mirino.collagemaker.R;

/**
 * The rate prompt: counts the user's actions and shares, asks once they are enough, and stops
 * asking after the user rated or sent feedback.
 */
public class RateHelper {
    /**
     * The number of actions that makes a prompt due when there has been no share; one share is
     * enough on its own.
     */
    static final int ACTIONS_BEFORE_PROMPT = 5;
    private static final String PREFS = "librate";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** 0 sends the user to the market page, 1 asks for feedback only. */
    public static void setFeedbackMode(Context context, int mode) {
        prefs(context).edit().putInt("feedback_mode", mode).apply();
    }

    static int getFeedbackMode(Context context) {
        return prefs(context).getInt("feedback_mode", 0);
    }

    public static void onUserAction(Context context) {
        SharedPreferences p = prefs(context);
        // Reads the count, adds one and writes it back, so every call raises the stored count by
        // exactly one.
        p.edit().putInt("actions", p.getInt("actions", 0) + 1).apply();
    }

    public static void recordShare(Context context) {
        SharedPreferences p = prefs(context);
        p.edit().putInt("shares", p.getInt("shares", 0) + 1).apply();
    }

    static void setDone(Context context) {
        prefs(context).edit().putBoolean("done", true).apply();
    }

    /**
     * Asks when the user has shared or acted enough and has not rated yet; the counts restart
     * after each prompt. Only an Activity can show the dialog.
     */
    public static void showRateIfNeeded(Context context) {
        SharedPreferences p = prefs(context);
        // For example, shares 0 and actions 4 is not due, while actions 5, or any single share, is
        // due.
        boolean due = p.getInt("shares", 0) > 0 || p.getInt("actions", 0) >= ACTIONS_BEFORE_PROMPT;
        // When the context is not an Activity, the method returns before the reset, so the counts
        // keep growing until an Activity asks.
        if (!(context instanceof Activity) || p.getBoolean("done", false) || !due) {
            return;
        }
        // The counts go back to zero before the dialog shows, so pressing later starts a fresh
        // count of five actions or one share.
        p.edit().putInt("shares", 0).putInt("actions", 0).apply();
        showRate((Activity) context);
    }

    public static void showRate(Activity activity) {
        RateListener listener = new RateListener(activity);
        // Mode 0 labels the positive button as rating; any other mode labels it as feedback, which
        // matches the intent RateListener builds.
        int positive = getFeedbackMode(activity) == 0 ? R.string.rate_now : R.string.rate_feedback;
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(positive, listener)
                .setNegativeButton(R.string.rate_later, listener)
                .show();
    }
}
