package com.google.firebase.analytics;

import android.content.Context;

/** Stand-in for Firebase Analytics (not served here): getInstance starts nothing and no event is sent. */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
