/*
 * Gives the shared favourites screen a Telugu text view builder, built on the base context.
 */
package com.garrilor.Eng2TelDict;

import com.altalor.engdictlib.FavouriteActivity;
import com.altalor.engdictlib.TextViewBuilder;

public class Eng2TelFavouriteActivity extends FavouriteActivity {

    @Override
    public TextViewBuilder createTextViewBuilder() {
        return new TeluguTextViewBuilder(getBaseContext());
    }
}
