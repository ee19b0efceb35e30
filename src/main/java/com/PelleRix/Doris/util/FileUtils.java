package com.PelleRix.Doris.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values the app keeps between runs (copied database versions, copy flags), stored in the
 * "app" preferences.
 */
public class FileUtils {
    private static final String PREFS = "app";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int readInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }
}
