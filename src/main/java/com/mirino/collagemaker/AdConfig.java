/*
 * Keeps one lazily created instance that reads and writes string settings in the "config_info"
 * preferences store through PreferencesUtil.
 */
package com.mirino.collagemaker;

import android.content.Context;

public class AdConfig {

    static AdConfig instance = null;

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    public String getAppAdUse(Context context) {
        // Reads what setCallUse stored. A missing value becomes "0".
        String ret = org.cyvirix.lib.sysutillib.PreferencesUtil.get(context, "config_info", "call_use");
        if (ret == null) {
            ret = "0";
        }
        return ret;
    }

    /**
     * Stores the style under the "home_ad_style" key of the same store.
     */
    public void setHomeAdStyle(Context context, String style) {
        org.cyvirix.lib.sysutillib.PreferencesUtil.save(context, "config_info", "home_ad_style", style);
    }

    public void setCallUse(Context context, String calluse) {
        org.cyvirix.lib.sysutillib.PreferencesUtil.save(context, "config_info", "call_use", calluse);
    }

}
