/*
 * Lists the user's favourite words and, on a tap, looks up the meaning in the bundled dictionary
 * file through Jackcess before showing it in a dialog. onCreate binds a cursor of favourites to
 * the list, opens the file's eng2te table and reads the font preference. onItemClick resolves the
 * clicked row through Utility.findMeaning and wires the share, star, voice and close buttons.
 * Toggling the star sets favouriteChanged, and closing the dialog with its button requeries the
 * list once. onDestroy closes the banner, the dictionary database and the favourites store.
 */
package com.altalor.engdictlib;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.healthmarketscience.jackcess.Database;
import com.healthmarketscience.jackcess.DatabaseBuilder;
import com.healthmarketscience.jackcess.Table;
import com.garrilor.CommonLib.FavouriteDBHelper;

import altalor.com.admobads_manager.AdManager;

import java.io.File;
import java.io.IOException;

public abstract class FavouriteActivity extends BaseActivity
        implements AdapterView.OnItemClickListener {

    private Dialog dialog;
    private Typeface teluguFont;
    private Database database;
    private Table table;
    private AdManager admanager;
    private FavouriteDBHelper favouriteDBHelper;
    private SimpleCursorAdapter favListAdapter;
    /**
     * Set by the star button and cleared when the dialog is closed with its button, so the list is
     * requeried only after a change.
     */
    private boolean favouriteChanged;
    private boolean useSystemTeluguFont;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.applyTheme(this);
        setContentView(R.layout.history);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        favouriteDBHelper = new FavouriteDBHelper(this);
        ListView listView = findViewById(R.id.historylist);
        Cursor cursor = favouriteDBHelper.getFavourites();
        // The adapter maps the cursor's name column into each row's history_word view. As with any
        // CursorAdapter, the cursor must also carry an _id column.
        favListAdapter = new SimpleCursorAdapter(
                this,
                R.layout.history_list_row,
                cursor,
                new String[]{"name"},
                new int[]{R.id.history_word}, Integer.MIN_VALUE);
        listView.setOnItemClickListener(this);
        listView.setAdapter(favListAdapter);
        listView.setEmptyView(findViewById(android.R.id.empty));
        teluguFont = Typeface.createFromAsset(getAssets(), "Telugu.ttf");
        try {
            File dictfile = new File(Utility.getDictFile(this));
            database = DatabaseBuilder.open(dictfile);
            table = database.getTable("eng2te");
        } catch (IOException e) {
            Log.e("Error", "Failed to open database", e);
            finish();
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        useSystemTeluguFont = prefs.getBoolean(getResources().getString(R.string.switchTeluguFont), false);
        admanager = new AdManager(this,
                findViewById(R.id.adView));
        admanager.loadBanner();
    }

    @Override
    public void onDestroy() {
        if (admanager != null) {
            admanager.closeBanner();
        }
        super.onDestroy();
        // Each resource is null-checked because onCreate may not have created it.
        if (database != null) {
            try {
                database.close();
            } catch (IOException e) {
                Log.w("Error", "Failed to close database", e);
            }
        }
        if (favouriteDBHelper != null) {
            favouriteDBHelper.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog = Utility.initDialog(this);
        TextView title = dialog.findViewById(R.id.dialog_title_text);
        title.setSingleLine(false);
        Button close_dialog = dialog.findViewById(R.id.Button01);
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        // Column 1 of the favourites cursor is the word, and column 0, read below, is its id.
        String word = cursor.getString(1);
        dialog.setCancelable(true);
        TextView textView = dialog.findViewById(R.id.textView);
        textView.setTypeface(teluguFont);
        textView.setText("");
        // Declared before the try so the star handler and the isExists check can use it. The
        // return in the catch means it is assigned whenever control reaches them, and since it is
        // assigned once the lambda can capture it.
        long wordId;
        try {
            wordId = cursor.getInt(0);
            Pair<String, String> result = Utility.findMeaning(wordId, table, word);
            String meaning = result.second;
            title.setText(result.first);
            textViewBuilder.populateTextView(textView, meaning, useSystemTeluguFont);
            ImageButton sharebtn = dialog.findViewById(R.id.btn_dialog_title_share);
            sharebtn.setOnClickListener(new ShareData(word, meaning));
        } catch (Exception e) {
            // On any lookup failure the message is toasted and the method returns, so the dialog
            // is never shown and its star and voice buttons stay unwired.
            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        final ImageButton favourite = dialog.findViewById(R.id.btn_dialog_favourite);
        favourite.setOnClickListener(v -> {
            Utility.setFavouriteIndex(v, wordId, word, favouriteDBHelper);
            favouriteChanged = true;
        });
        // Only the on state is set here; otherwise the star keeps the image from the layout. The
        // tag is set to the same drawable as the image.
        if (favouriteDBHelper.isExists(wordId)) {
            favourite.setImageResource(android.R.drawable.btn_star_big_on);
            favourite.setTag(android.R.drawable.btn_star_big_on);
        }
        Utility.enableVoiceButton(dialog, word, Speaker.getSpeaker());
        dialog.show();
        close_dialog.setOnClickListener(v -> {
            dialog.dismiss();
            if (favouriteChanged) {
                // changeCursor swaps in a fresh query and closes the old cursor. Dismissing by
                // back or outside touch skips this listener, leaving the flag set until the next
                // close.
                favListAdapter.changeCursor(favouriteDBHelper.getFavourites());
            }
            favouriteChanged = false;
        });
    }

}
