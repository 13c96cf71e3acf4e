/*
 * Runs a background service that does nothing when started and refuses binding; it returns
 * START_STICKY, which asks the system to recreate it after it is killed.
 */
package org.ixrotor.swipe.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The swipe library's background service: it only has to start and stay. */
public class swipeSer extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
