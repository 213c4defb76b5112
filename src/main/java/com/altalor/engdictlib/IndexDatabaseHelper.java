package com.altalor.engdictlib;

import android.content.Context;
import android.database.Cursor;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.Collections;
import java.util.List;

/**
 * The word index, shipped as assets/databases/index.db. Every cursor holds the word id in column 0
 * (_id), the word in column 1 (name) and, in column 2, the id of the row that a negative-id row
 * stands for.
 */
public class IndexDatabaseHelper extends SQLiteAssetHelper {

    private static final String DATABASE_NAME = "index.db";
    private static final String COLUMNS = "SELECT _id, name, idx FROM words";

    public IndexDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, AbstractDictActivity.INDEX_DB_VERSION);
        // A new index version replaces the installed copy with the bundled one.
        setForcedUpgrade();
    }

    private Cursor query(String sql, String... args) {
        return getReadableDatabase().rawQuery(sql, args);
    }

    private static Cursor onFirstRow(Cursor cursor) {
        cursor.moveToFirst();
        return cursor;
    }

    /** Up to count words in random order, positioned on the first. */
    public Cursor getRandomWords(int count) {
        return onFirstRow(query(COLUMNS + " ORDER BY RANDOM() LIMIT ?", String.valueOf(count)));
    }

    /** The first count words in alphabetical order. */
    public Cursor getWords(int count) {
        return query(COLUMNS + " ORDER BY name LIMIT ?", String.valueOf(count));
    }

    /** The words that start with prefix, in alphabetical order. */
    public Cursor getWords(String prefix) {
        return query(COLUMNS + " WHERE name LIKE ? ORDER BY name", prefix + "%");
    }

    /** The rows whose word is one of words. */
    public Cursor findWordsIn(List<String> words) {
        String marks = String.join(",", Collections.nCopies(words.size(), "?"));
        return query(COLUMNS + " WHERE name IN (" + marks + ") ORDER BY name", words.toArray(new String[0]));
    }

    /** The row with the given id, positioned on it. */
    public Cursor findWord(int id) {
        return onFirstRow(query(COLUMNS + " WHERE _id = ?", String.valueOf(id)));
    }
}
