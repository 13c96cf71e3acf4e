package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for Umeng analytics: keeps the page last resumed and the last event it is given.
 */
public class MobclickAgent {
    public static String resumedPage;
    public static String lastEventId;
    public static Map<String, String> lastEventMap;
    public static int lastEventValue;

    public static void onResume(Context context) {
        resumedPage = context.getClass().getName();
    }

    public static void onPause(Context context) {
        resumedPage = null;
    }

    /**
     * Records only the latest event; nothing is sent.
     */
    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        lastEventId = eventId;
        lastEventMap = map;
        lastEventValue = value;
    }
}
