/*
 * Reads this app's version name from the package manager.
 */
package org.cyvirix.lib.sysutillib;

import android.content.Context;
import android.content.pm.PackageManager;

/** The installed version name of this app. */
public class AppVersionUtil {
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string stands for a package that could not be found.
            return "";
        }
    }
}
