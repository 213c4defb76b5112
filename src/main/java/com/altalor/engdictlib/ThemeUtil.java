/*
 * Reads the theme name preference, defaulting to "Dark", and maps it case-insensitively: "Dark"
 * gives the dark style and any other value the light one.
 */
package com.altalor.engdictlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ThemeUtil {
    public static void applyTheme(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String themeName = prefs.getString(context.getResources().getString(R.string.themeChooserKey), "Dark");
        // setTheme must run before the activity inflates its views, which is why the activities
        // call this before setContentView.
        context.setTheme(themeName.equalsIgnoreCase("Dark") ? R.style.dark : R.style.light);
    }

    public static boolean isDarkTheme(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String themeName = prefs.getString(context.getResources().getString(R.string.themeChooserKey), "Dark");
        return themeName.equalsIgnoreCase("Dark");
    }
}
