/*
 * Records each word of the day in a SQLite table prepackaged as an asset, stamped with the insert
 * time in milliseconds, and reads the rows back newest first. Inserts and cleanup close the
 * writable database after use, while the returned cursor is left open for the caller to close.
 */
package com.altalor.engdictlib.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper
import java.io.IOException

class WordOfDayDBHelper(context: Context) : SQLiteAssetHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    fun setWordOfDay(index: Long, word: String) {

        with(writableDatabase) {
            try {
                val contentValues = ContentValues()
                contentValues.put(WORD_ID_KEY, index)
                contentValues.put(WORD_KEY, word)
                contentValues.put(TIME_KEY, System.currentTimeMillis())

                insert(TABLE_NAME, null, contentValues)
            } finally {
                close()
            }
        }

    }

    fun getWordOfDayCursor(): Cursor {

        val queryBuilder = SQLiteQueryBuilder()
        queryBuilder.tables = TABLE_NAME

        return queryBuilder.query(readableDatabase,
                arrayOf(TIME_KEY, WORD_KEY, WORD_ID_KEY),
                null,
                null,
                null,
                null,
                "$TIME_KEY desc"
        )
    }

    @Throws(IOException::class)
    fun cleanOldEntries() {
        this.writableDatabase.use {
            // Deletes rows whose timestamp falls before now minus 30 days (2,592,000,000 ms), with
            // the cutoff joined into the SQL text as a plain number.
            it.delete(TABLE_NAME, TIME_KEY + " < " + (System.currentTimeMillis() - last30days), null)
        }
    }

}
