/*
 * Starts other apps' activities and checks whether a package is installed, always through the
 * context that CollageMakerApplication.getAppContext returns, so every method needs the
 * application's onCreate to have run first.
 */
package com.mirino.collagemaker.application;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppLauncher {

    public static void startActivityByComponent(String packageName, String activityName)
    {
        Context context = CollageMakerApplication.getAppContext();
        Intent intent = new Intent();
        // The application context is not an activity, so starting an activity from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(packageName, activityName));
        intent.setAction(Intent.ACTION_VIEW);
        context.startActivity(intent);
    }

    public static boolean isAppInstalled(String packageName)
    {
        Context context = CollageMakerApplication.getAppContext();
        if(packageName == null || "".equals(packageName))
            return false;
        try {
            // Flags 0 asks for no extra metadata; all that matters is whether the lookup throws
            // NameNotFoundException.
            context.getPackageManager()
                    .getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openInMarket(String packageName) {
        Context context = CollageMakerApplication.getAppContext();
        try {
            String market = "market://details?id=" + packageName;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(market));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when nothing handles the market scheme, for example when no store app is
            // present; the same listing is then opened as a web page.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            // Any other failure is printed and the method returns without opening anything.
            e.printStackTrace();
        }
    }
}
