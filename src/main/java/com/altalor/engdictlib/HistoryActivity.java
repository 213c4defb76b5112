/*
 * Shows the saved lookup history as a list, newest first, and opens a dialog with the stored word
 * and meaning when an entry is tapped. onCreate opens the history store read-only, keeps its lazy
 * list for the adapter and reads the font preference once. onItemClick builds the dialog from the
 * clicked History row with no dictionary lookup. onDestroy releases the banner, the lazy list and
 * the store, in that order.
 */
package com.altalor.engdictlib;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.altalor.engdictlib.db.History;

import de.greenrobot.dao.query.LazyList;

import altalor.com.admobads_manager.AdManager;

public abstract class HistoryActivity extends BaseActivity
        implements AdapterView.OnItemClickListener {
    private Dialog dialog;
    private AdManager admanager;
    private HistoryDBHelper historyDBHelper;
    /**
     * A lazy, uncached list that holds an open database cursor, so it is closed before the helper
     * closes the database.
     */
    private LazyList<History> historyList;
    private boolean useSystemTeluguFont;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.applyTheme(this);
        setContentView(R.layout.history);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        admanager = new AdManager(this,
                findViewById(R.id.adView));
        admanager.loadBanner();
        // false opens the database for reading, since this screen never writes history.
        historyDBHelper = new HistoryDBHelper(this, false);
        ListView listView = findViewById(R.id.historylist);
        historyList = historyDBHelper.getHistoryList();
        HistoryAdapter adapter = new HistoryAdapter(this, historyList);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(android.R.id.empty));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        useSystemTeluguFont = prefs.getBoolean(getResources().getString(R.string.switchTeluguFont), false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        if (admanager != null) {
            admanager.closeBanner();
        }
        super.onDestroy();
        if (historyList != null && !historyList.isClosed()) {
            historyList.close();
        }
        if (historyDBHelper != null) {
            historyDBHelper.close();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog = Utility.initDialog(this);
        TextView title = dialog.findViewById(R.id.dialog_title_text);
        title.setSingleLine(false);
        Button close_dialog = dialog.findViewById(R.id.Button01);
        dialog.setCancelable(true);
        History item = (History) parent.getItemAtPosition(position);
        TextView textView = dialog.findViewById(R.id.textView);
        title.setText(item.getWord());
        // The meaning shown is the description saved with the history row, rendered with the font
        // choice read in onCreate.
        textViewBuilder.populateTextView(textView, item.getDescription(), useSystemTeluguFont);
        ImageButton sharebtn = dialog.findViewById(R.id.btn_dialog_title_share);
        sharebtn.setOnClickListener(new ShareData(item.getWord(), item.getDescription()));
        ImageButton fav = dialog.findViewById(R.id.btn_dialog_favourite);
        // Favouriting is not offered from history, so the star button is hidden rather than wired.
        fav.setVisibility(View.GONE);
        Utility.enableVoiceButton(dialog, item.getWord(), Speaker.getSpeaker());
        dialog.show();
        close_dialog.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
    }
}
