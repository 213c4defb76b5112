/*
 * Base for renderers that put a dictionary meaning into a TextView. The constructor loads the
 * Telugu.ttf asset once for subclasses to apply.
 */
package com.altalor.engdictlib;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public abstract class TextViewBuilder {
    protected final Typeface teluguFont;
    public TextViewBuilder(Context context) {
        teluguFont = Typeface.createFromAsset(context.getAssets(), "Telugu.ttf");
    }
    public abstract void populateTextView(TextView textView, String meaning, boolean useSystemTeluguFont);
}
