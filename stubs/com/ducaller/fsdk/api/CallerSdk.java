package com.ducaller.fsdk.api;

import android.content.Context;

/**
 * Stand-in for the caller SDK: keeps the context and config it is given and whether it is enabled.
 */
public class CallerSdk {
    public static Context context;
    public static String config;
    public static boolean enabled;

    public static void init(Context context, String config) {
        CallerSdk.context = context;
        CallerSdk.config = config;
    }

    public static void enable() {
        enabled = true;
    }

    public static void disable() {
        enabled = false;
    }

    public static void setEnabled(boolean enabled) {
        CallerSdk.enabled = enabled;
    }
}
