/*
 * Lists the stored words of the day in a grid with their dates. A tap opens a dialog with the
 * word's meaning, read from the eng2te table of the dictionary file. cleanOldEntries runs before
 * the grid's cursor is built. The dictionary database is opened on the first tap, reused for later
 * taps, and closed in onDestroy together with the word-of-day helper.
 */
package com.altalor.engdictlib.db;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.altalor.engdictlib.BaseActivity;
import com.altalor.engdictlib.R;
import com.altalor.engdictlib.ShareData;
import com.altalor.engdictlib.Speaker;
import com.altalor.engdictlib.ThemeUtil;
import com.altalor.engdictlib.Utility;
import com.healthmarketscience.jackcess.Database;
import com.healthmarketscience.jackcess.DatabaseBuilder;

import java.io.File;
import java.io.IOException;

/**
 * Lists the words of the day of the last 30 days, newest first, and shows a tapped word's meaning
 * from the eng2te table of the dictionary file.
 */
public abstract class WordOfDayActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private WordOfDayDBHelper wordOfDayDBHelper;
    private Database database;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.applyTheme(this);
        setContentView(R.layout.word_of_day);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        wordOfDayDBHelper = new WordOfDayDBHelper(this);
        try {
            // A failure here is only logged, so the grid still shows whatever the helper's cursor
            // returns.
            wordOfDayDBHelper.cleanOldEntries();
        } catch (IOException e) {
            Log.w(Utility.TAG, "Failed to clean old words of the day", e);
        }
        // Flags 0 means the adapter neither requeries nor watches the cursor on its own.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.word_of_day_list_row,
                wordOfDayDBHelper.getWordOfDayCursor(), new String[]{WordOfDayDBHelperKt.TIME_KEY, WordOfDayDBHelperKt.WORD_KEY},
                new int[]{R.id.word_of_day_time, R.id.word_of_day_word}, 0);
        adapter.setViewBinder((view, cursor, column) -> {
            // Returning false leaves the word column to the adapter's plain-text binding. Only the
            // time column is formatted, as a date without the time of day.
            if (view.getId() != R.id.word_of_day_time) {
                return false;
            }
            ((TextView) view).setText(DateUtils.formatDateTime(this, cursor.getLong(column), DateUtils.FORMAT_SHOW_DATE));
            return true;
        });
        GridView grid = findViewById(R.id.wordOfDayGrid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes this screen, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        wordOfDayDBHelper.close();
        // database stays null until a word has been tapped, so there may be nothing to close.
        if (database != null) {
            try {
                database.close();
            } catch (IOException e) {
                Log.w(Utility.TAG, "Failed to close database", e);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid's item is its cursor, moved to the tapped row; column 1 is the word and column
        // 2 goes to findMeaning.
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        String word = cursor.getString(1);
        Dialog dialog = Utility.initDialog(this);
        TextView title = dialog.findViewById(R.id.dialog_title_text);
        try {
            // Opened on the first tap only, then kept for later taps.
            if (database == null) {
                database = DatabaseBuilder.open(new File(Utility.getDictFile(this)));
            }
            Pair<String, String> meaning = Utility.findMeaning(cursor.getLong(2), database.getTable("eng2te"), word);
            title.setText(meaning.first);
            boolean useSystemTeluguFont = PreferenceManager.getDefaultSharedPreferences(this)
                    .getBoolean(getResources().getString(R.string.switchTeluguFont), false);
            textViewBuilder.populateTextView(dialog.findViewById(R.id.textView), meaning.second, useSystemTeluguFont);
            ImageButton share = dialog.findViewById(R.id.btn_dialog_title_share);
            share.setOnClickListener(new ShareData(word, meaning.second));
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // The favourite star is hidden on this screen.
        dialog.findViewById(R.id.btn_dialog_favourite).setVisibility(View.GONE);
        Utility.enableVoiceButton(dialog, word, Speaker.getSpeaker());
        dialog.findViewById(R.id.Button01).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
