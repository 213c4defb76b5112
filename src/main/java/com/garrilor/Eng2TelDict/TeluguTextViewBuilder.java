package com.garrilor.Eng2TelDict;

import android.content.Context;
import android.text.Spannable;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.altalor.engdictlib.TextViewBuilder;
import com.altalor.engdictlib.Utility;

public class TeluguTextViewBuilder extends TextViewBuilder {

    public TeluguTextViewBuilder(Context context) {
        super(context);
    }

    @Override
    public void populateTextView(TextView tv, String rawText, boolean useSystemTeluguFont) {
            // With the system font the medium text style applies; otherwise the view is cleared and
            // given the Telugu typeface at 30sp.
            if (useSystemTeluguFont) {
                TextViewCompat.setTextAppearance(tv, android.R.style.TextAppearance_Medium);
            }
            else {
                tv.setTypeface(teluguFont);
                tv.setText("");
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            }

        // Appended, not set: with the system font, any text already in the view stays.
        for (Spannable text : Utility.toSpannableString(rawText, useSystemTeluguFont))
            tv.append(text);
    }
}
