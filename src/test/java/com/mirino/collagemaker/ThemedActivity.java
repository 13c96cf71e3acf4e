/*
 * Builds a plain AppCompatActivity through Robolectric and sets AppTheme on the instance before
 * setup runs, so that the AppCompat dialogs and snackbars created on it are styled. The theme has
 * to come first because setup creates the activity.
 */
package com.mirino.collagemaker;

import android.support.v7.app.AppCompatActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test helper: a plain AppCompat screen in the app's theme, for the views and dialogs under test. */
public class ThemedActivity {

    public static AppCompatActivity start() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }
}
