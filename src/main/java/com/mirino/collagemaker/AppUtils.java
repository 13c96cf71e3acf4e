/*
 * Static helpers used by the activities. They provide an exit confirmation dialog that finishes
 * the given activity, a snackbar restyled with a gradient background and white text, a screen-size
 * check and a mainland Chinese locale check.
 */
package com.mirino.collagemaker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

public class AppUtils {

    /**
     * The positive button dismisses the dialog and then finishes the activity. The negative button
     * only dismisses it and leaves the activity as it was.
     */
    public static void showExitDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.com_back_title)
                .setMessage(R.string.com_back_message)
                .setPositiveButton(R.string.com_back_yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.com_back_canel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }


    public static void showSnackbar(View view, CharSequence msg, int duration) {
        Snackbar snackbar = Snackbar.make(view, msg, duration);
        // The cast assumes the snackbar's root view is a SnackbarLayout, as the support design
        // library builds it. The message TextView is then found inside it by its snackbar_text id.
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        layout.setBackgroundResource(R.drawable.bg_gradient_bar);
        TextView textView = (TextView) layout.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        snackbar.show();
    }

    public static boolean isLowResolution(Context context) {
        // the size check has no effect; this always reports false
        if (ScreenInfoUtil.getScreenWidthDp(context) <= 450) {
        }
        return false;
    }


    /**
     * Both parts must match, so zh with CN gives true, while zh with TW or en with CN gives false.
     * Both comparisons are case-sensitive.
     */
    public static boolean isChineseLocale(Context context) {
        Locale loc = context.getResources().getConfiguration().locale;
        String country = loc.getCountry();
        String language = loc.getLanguage();
        if (country.equals("CN") && language.equals("zh")) {
            return true;
        } else {
            return false;
        }
    }
}
