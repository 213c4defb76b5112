package com.altalor.engdictlib;

import android.content.Intent;
import android.view.View;

/**
 * Shares a word and its meaning as plain text through the apps that take ACTION_SEND.
 */
public class ShareData implements View.OnClickListener {

    private final String word;
    private final String meaning;

    public ShareData(String word, String meaning) {
        this.word = word;
        this.meaning = meaning;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, word);
        intent.putExtra(Intent.EXTRA_TEXT, word + "\n" + meaning);
        view.getContext().startActivity(Intent.createChooser(intent, "Share " + word));
    }
}
