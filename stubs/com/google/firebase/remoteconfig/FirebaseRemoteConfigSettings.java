package com.google.firebase.remoteconfig;

/** Stand-in for Firebase Remote Config's (legacy) settings. */
public class FirebaseRemoteConfigSettings {
    public static class Builder {
        /**
         * The flag is dropped.
         */
        public Builder setDeveloperModeEnabled(boolean enabled) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
