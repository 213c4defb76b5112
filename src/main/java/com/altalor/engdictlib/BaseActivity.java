/*
 * Builds the activity's TextViewBuilder once in onCreate through the subclass factory, so
 * subclasses can use textViewBuilder after calling super.onCreate.
 */
package com.altalor.engdictlib;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
    protected TextViewBuilder textViewBuilder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textViewBuilder = createTextViewBuilder();
    }

    public abstract TextViewBuilder createTextViewBuilder();
}
