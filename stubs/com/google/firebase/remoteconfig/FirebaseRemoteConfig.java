package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Firebase Remote Config (legacy API): no server, so the values are the defaults. */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private Map<String, String> defaults = new HashMap<String, String>();

    /**
     * Needs no FirebaseApp here, whereas the real getInstance requires the default FirebaseApp to
     * be initialized.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * The settings are dropped, so developer mode changes nothing here.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    // reads a <defaultsMap> of <entry><key/><value/></entry> from res/xml
    public void setDefaults(int resourceId) {
        XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = "";
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                    if ("entry".equals(parser.getName())) {
                        defaults.put(key, value);
                        key = null;
                        value = "";
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        } finally {
            parser.close();
        }
    }

    public String getString(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        // No request is sent, and the returned task always fails.
        return new Task<Void>();
    }

    // nothing is ever fetched, so there is nothing to activate
    public boolean activateFetched() {
        return false;
    }
}
