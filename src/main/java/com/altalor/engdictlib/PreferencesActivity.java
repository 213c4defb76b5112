/*
 * Shows the settings from R.xml.preferences in the chosen theme.
 */
package com.altalor.engdictlib;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen, in the chosen theme.
 */
public class PreferencesActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, so it is in place before any view is built.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
