package org.photosave.libservice;

import android.app.Application;

/** The application base class of the app. */
public class ServiceApplication extends Application {
}
