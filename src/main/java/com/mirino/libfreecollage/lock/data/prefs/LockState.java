/*
 * Stores unlock flags in a private preferences file, one boolean per background name.
 */
package com.mirino.libfreecollage.lock.data.prefs;

import android.content.Context;

/** Unlocked background names, kept in preferences. */
public class LockState {

    private static final String PREFS = "free_bg_lock";

    public static boolean isUnlocked(Context context, String name) {
        // A name never stored reads false, so every background counts as locked until setUnlocked
        // runs for it.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(name, false);
    }

    public static void setUnlocked(Context context, String name) {
        // apply writes to disk in the background, while isUnlocked sees the new value at once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(name, true).apply();
    }
}
