/*
 * Keeps the first-use time, the first version and the last-use time as strings in the "AppInfo"
 * preference store, which CollageMakerApplication.onCreate reads and writes on each start.
 */
package com.mirino.collagemaker.application;

import android.content.Context;

import org.cyvirix.lib.sysutillib.PreferencesUtil;

public class AppUseInfo {
    private static String prefsName = "AppInfo";

    public static long getFirstUseTime(Context context) {

        // The time is stored as text, so it is parsed back here; 0 comes back when the key is
        // absent or is not a number, and the caller takes 0 to mean nothing was recorded.
        String time = PreferencesUtil.get(context, prefsName, "firstUseTime");
        try{
            if(time != null) {
                return Long.parseLong(time);
            }
        }catch (Exception e)
        {

        }

        return 0;
    }

    public static void setFirstUseTime(Context context, long time) {

        PreferencesUtil.save(context, prefsName,"firstUseTime",String.valueOf(time));
    }

    public static void setFirstVersion(Context context, String version) {

        PreferencesUtil.save(context, prefsName, "firstVersion", version);
    }

    public static String getFirstVersion(Context context) {

        // The caller takes null from here to mean that no version has been saved yet.
        return PreferencesUtil.get(context, prefsName, "firstVersion");
    }


    public static void setLastUseTime(Context context, long time) {

        PreferencesUtil.save(context, prefsName, "lastUseTime", String.valueOf(time));
    }
}
