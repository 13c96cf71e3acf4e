package com.welriren.impl.config;

import android.content.Context;

/**
 * Stand-in for the Mnt SDK's config manager: keeps the push settings it is given (no server).
 */
public class ConfigManager {
    private static ConfigManager instance;
    private PushSettings settings = new PushSettings();

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public PushSettings getSettings() {
        return settings;
    }
}
