package com.google.firebase.remoteconfig;

/** Stand-in for Firebase Remote Config (not served here): values come from the defaults XML given to setDefaults; fetch cannot reach a server and fails, so the defaults apply. */
public class FirebaseRemoteConfigInfo {
    private final FirebaseRemoteConfigSettings configSettings;

    FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings configSettings) {
        this.configSettings = configSettings;
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return configSettings;
    }
}
