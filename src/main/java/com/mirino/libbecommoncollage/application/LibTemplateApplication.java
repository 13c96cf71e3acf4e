/*
 * Application subclass whose onCreate calls init, a method with an empty body.
 */
package com.mirino.libbecommoncollage.application;

import android.app.Application;

public class LibTemplateApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    private void init() {
    }
}
