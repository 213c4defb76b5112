/*
 * Stand-in for the maker's CommonLib, which can't be had: the favourites store that the
 * dictionary screens call, on a real SQLite table (favourites.db).
 */
package com.garrilor.CommonLib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavouriteDBHelper extends SQLiteOpenHelper {

    private static final String TABLE = "favourites";

    public FavouriteDBHelper(Context context) {
        super(context, "favourites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, name TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The saved words in alphabetical order: the id in column 0 (_id), the word in column 1 (name). */
    public Cursor getFavourites() {
        return getReadableDatabase().query(TABLE, new String[]{"_id", "name"}, null, null, null, null, "name");
    }

    public boolean isExists(long id) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "_id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    public void setFavourite(long id, String word) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("name", word);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void unsetFavourite(long id) {
        getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }

    public void clearFavourites() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
