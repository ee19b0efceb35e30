/*
 * Obtains the FirebaseAnalytics instance once, when the process starts and before any activity is
 * created.
 */
package com.PelleRix.Doris.actividades;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }
}
