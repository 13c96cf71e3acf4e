/*
 * Static gate for two probabilistic ad pop-ups, driven by string settings stored in the
 * "AdControl" preferences file. Setters store a value only when it is non-empty, so a blank value
 * keeps the old one. The roll methods parse a stored percentage and draw a random number.
 * isHomePopDue also requires that more than a hold time has passed since first use.
 */
package com.mirino.collagemaker.ad;

import android.content.Context;

import com.mirino.collagemaker.application.AppUseInfo;

import java.util.Date;
import java.util.Random;

import org.cyvirix.lib.sysutillib.PreferencesUtil;

public class AdControl {

    static String prefsName = "AdControl";

    /**
     * A missing or non-numeric hold time, and also a stored "-1", falls back to 2 hours.
     */
    private static int getHoldHoursOrDefault(Context context) {
        String holdHours = getHomePopHoldHours(context);
        int iHoldHours = -1;
        if (holdHours != null) {
            try {
                iHoldHours = Integer.parseInt(holdHours);
            } catch (Exception e) {
            }
        }
        if (iHoldHours == -1) {
            iHoldHours = 2;
        }
        return iHoldHours;
    }

    public static boolean isHomePopDue(Context context) {
        long firstUseTime = AppUseInfo.getFirstUseTime(context);
        long currentTime = new Date().getTime();
        // Elapsed milliseconds since the first-use time recorded by AppUseInfo.
        long duration = currentTime - firstUseTime;
        long holdHours = getHoldHoursOrDefault(context);
        // Hours to milliseconds in long arithmetic. For example, 2 becomes 7,200,000.
        holdHours = holdHours * 60 * 60 * 1000;
        // Strictly greater, so exactly 2 hours after first use is not yet due.
        boolean dueTime = duration > holdHours;
        // A new draw happens on every call, even when the hold time has not passed, so repeated
        // checks give independent results.
        boolean rolled = rollHomePop(context);
        return dueTime && rolled;

    }

    public static String getFreeResPopRate(Context context) {
        return PreferencesUtil.get(context, prefsName, "free_res_pop_rate");
    }

    public static void setFreeResPopRate(Context context, String rate) {
        if (rate != null && !rate.isEmpty()) {
            PreferencesUtil.save(context, prefsName, "free_res_pop_rate", rate);
        }
    }

    public static String getHomePopHoldHours(Context context) {
        return PreferencesUtil.get(context, prefsName, "home_pop_hold_hours");
    }

    public static void setHomePopHoldHours(Context context, String holdHours) {
        if (holdHours != null && !holdHours.isEmpty()) {
            PreferencesUtil.save(context, prefsName, "home_pop_hold_hours", holdHours);
        }
    }

    public static boolean rollFreeResPop(Context context) {
        String rate = getFreeResPopRate(context);
        if (rate != null) {
            try {
                Integer irate = Integer.parseInt(rate);
                Random rand = new Random();
                // r ranges over 0 to 99, and r < rate passes. A rate of 30 passes on 30 of 100
                // values, 0 or less never passes and 100 or more always passes. A missing or
                // non-numeric rate never passes.
                int r = rand.nextInt(100);
                return r < irate;
            } catch (Exception e) {
            }
        }
        return false;
    }

    private static String getHomePopRate(Context context) {
        return PreferencesUtil.get(context, prefsName, "home_pop_rate");
    }

    public static void setHomePopRate(Context context, String rate) {
        if (rate != null && !rate.isEmpty()) {
            PreferencesUtil.save(context, prefsName, "home_pop_rate", rate);
        }
    }

    public static boolean rollHomePop(Context context) {
        String rate = getHomePopRate(context);
        if (rate != null) {
            try {
                Integer irate = Integer.parseInt(rate);
                Random rand = new Random();
                // Same percentage draw as rollFreeResPop, but reading "home_pop_rate"; for
                // example, "50" passes on 50 of the 100 values.
                int r = rand.nextInt(100);
                return r < irate;
            } catch (Exception e) {
            }
        }
        return false;
    }
}
