/*
 * Supplies the Telugu parts of the shared dictionary activity. It returns a Telugu text view
 * builder, intents for this app's history, favourites and word-of-day screens, and a store link
 * for rating the app.
 */
package com.garrilor.Eng2TelDict;

import android.content.Intent;
import android.net.Uri;

import com.altalor.engdictlib.AbstractDictActivity;
import com.altalor.engdictlib.TextViewBuilder;

public class Eng2TelDictActivity extends AbstractDictActivity {

    @Override
    public TextViewBuilder createTextViewBuilder() {
        return new TeluguTextViewBuilder(this);
    }

    @Override
    protected Intent getHistoryIntent() {
        return new Intent(this, Eng2TelHistoryActivity.class);
    }

    @Override
    protected Intent getFavouriteIntent() {
        return new Intent(this, Eng2TelFavouriteActivity.class);
    }

    @Override
    protected Intent getRateAppIntent() {
        // The market scheme with this app's package name opens its store listing.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    @Override
    protected Intent getWordOfDayIntent() {
        return new Intent(this, Eng2TelWordOfDayActivity.class);
    }
}
