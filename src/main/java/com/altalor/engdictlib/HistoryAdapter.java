/*
 * Turns a greenDAO LazyList of History rows into list rows. Each row shows the word and the lookup
 * time relative to now, such as "5 minutes ago".
 */
package com.altalor.engdictlib;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altalor.engdictlib.db.History;

import de.greenrobot.dao.query.LazyList;

/**
 * Shows each History row with its word and the time of the lookup.
 */
public class HistoryAdapter extends BaseAdapter {

    private final Context context;
    private final LazyList<History> historyList;

    public HistoryAdapter(Context context, LazyList<History> historyList) {
        this.context = context;
        this.historyList = historyList;
    }

    @Override
    public int getCount() {
        return historyList.size();
    }

    @Override
    public History getItem(int position) {
        return historyList.get(position);
    }

    /**
     * The time is the HISTORY primary key, so each row has its own stable id.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).getTime();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list passes one back, and a new one is inflated only
        // otherwise; false keeps the new row from being attached to parent here.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.history_list_row, parent, false);
        History history = getItem(position);
        ((TextView) row.findViewById(R.id.history_word)).setText(history.getWord());
        ((TextView) row.findViewById(R.id.history_time)).setText(DateUtils.getRelativeTimeSpanString(history.getTime()));
        return row;
    }
}
