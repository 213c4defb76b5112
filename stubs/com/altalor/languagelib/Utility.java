/*
 * Stand-in for the maker's languagelib, which can't be had: the dialog theme for Android versions
 * before Lollipop.
 */
package com.altalor.languagelib;

public class Utility {

    public static int getDialogTheme(boolean light) {
        return light ? android.R.style.Theme_Holo_Light_Dialog : android.R.style.Theme_Holo_Dialog;
    }
}
