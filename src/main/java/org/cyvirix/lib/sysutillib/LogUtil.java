/*
 * Wraps logcat so that the verbose, debug and info levels can be switched off at once; warnings
 * and errors are always logged.
 */
package org.cyvirix.lib.sysutillib;

import android.util.Log;

/** Logcat with one switch for the debug levels. */
public class LogUtil {
    /**
     * Debug logging is on until setDebug(false) is called.
     */
    private static boolean debug = true;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void log(String tag, String msg) {
        if (debug) Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (debug) Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (debug) Log.i(tag, msg);
    }

    /**
     * Warnings and errors ignore the debug switch.
     */
    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
