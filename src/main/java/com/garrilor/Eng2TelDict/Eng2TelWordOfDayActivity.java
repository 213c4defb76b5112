/*
 * Gives the shared word-of-day screen a Telugu text view builder, built on the base context.
 */
package com.garrilor.Eng2TelDict;

import com.altalor.engdictlib.TextViewBuilder;
import com.altalor.engdictlib.db.WordOfDayActivity;

public class Eng2TelWordOfDayActivity extends WordOfDayActivity {

    @Override
    public TextViewBuilder createTextViewBuilder() {
        return new TeluguTextViewBuilder(getBaseContext());
    }
}
