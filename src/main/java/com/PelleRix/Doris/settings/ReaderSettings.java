package com.PelleRix.Doris.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The reader's options for the verse image, kept in the app's preferences ("app", beside the
 * reader's text size and theme). An option never stored reads as its default.
 */
public final class ReaderSettings {
    private static final String PREFS = "app";
    private static final String BRANDING = "shareBranding";
    private static final String QUOTES = "shareQuotes";
    private static final String REFERENCE = "shareReference";
    private static final String MERGE_VERSES = "shareMergeVerses";

    private ReaderSettings() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Whether the card carries the app's name in its corner (default on). */
    public static boolean isBrandingEnabled(Context context) {
        return prefs(context).getBoolean(BRANDING, true);
    }

    /** Whether the verse text is put between quotes (default on). */
    public static boolean isQuotesEnabled(Context context) {
        return prefs(context).getBoolean(QUOTES, true);
    }

    /** Whether the reference (e.g. "Juan 3:16") shows under the text (default on). */
    public static boolean isReferenceEnabled(Context context) {
        return prefs(context).getBoolean(REFERENCE, true);
    }

    /** Whether several selected verses are merged into one text (default off). */
    public static boolean isMergeVersesEnabled(Context context) {
        return prefs(context).getBoolean(MERGE_VERSES, false);
    }

    /** Stores the default of every text option not stored yet, so the stored set is complete. */
    public static void checkTextOption(Context context) {
        SharedPreferences preferences = prefs(context);
        SharedPreferences.Editor editor = preferences.edit();
        if (!preferences.contains(BRANDING)) {
            editor.putBoolean(BRANDING, true);
        }
        if (!preferences.contains(QUOTES)) {
            editor.putBoolean(QUOTES, true);
        }
        if (!preferences.contains(REFERENCE)) {
            editor.putBoolean(REFERENCE, true);
        }
        if (!preferences.contains(MERGE_VERSES)) {
            editor.putBoolean(MERGE_VERSES, false);
        }
        editor.apply();
    }
}
