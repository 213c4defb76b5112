/*
 * Gives the shared history screen a Telugu text view builder, built on the base context.
 */
package com.garrilor.Eng2TelDict;

import com.altalor.engdictlib.HistoryActivity;
import com.altalor.engdictlib.TextViewBuilder;

public class Eng2TelHistoryActivity extends HistoryActivity {

    @Override
    public TextViewBuilder createTextViewBuilder() {
        return new TeluguTextViewBuilder(getBaseContext());
    }

}
