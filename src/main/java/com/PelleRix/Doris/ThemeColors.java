package com.PelleRix.Doris;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import biblia.de_la_mujer.app.R;

/**
 * The colors of the book groups (dividers) that the readers and lists mark books and verses with,
 * indexed by a book's divider/color index.
 */
public class ThemeColors {

    /**
     * One color a group: Pentateuch, history, poetry, major prophets, minor prophets, gospels,
     * Acts, Paul's letters, the other letters, Revelation.
     */
    private static final String[] DIVIDER_COLORS = {
            "#8E2459", "#1565C0", "#2E7D32", "#6A1B9A", "#EF6C00",
            "#C62828", "#00838F", "#4E342E", "#AD1457", "#283593"
    };

    public static String[] getDividerColors(Context context) {
        return DIVIDER_COLORS.clone();
    }

    /**
     * Applies the reading theme kept in prefs "app" under "theme" to a reader screen: night (1)
     * darkens its background (R.id.back) with black at 60% alpha, day (0) keeps the layout's own.
     */
    public static void applyTheme(Activity activity) {
        int theme = activity.getSharedPreferences("app", Context.MODE_PRIVATE).getInt("theme", 0);
        if (theme == 1) {
            activity.findViewById(R.id.back).setBackgroundColor(Color.argb(153, 0, 0, 0));
        }
    }
}
