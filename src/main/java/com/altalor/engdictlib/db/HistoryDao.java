/*
 * Maps History to the HISTORY table. Properties, createTable, bindValues and readEntity all use
 * the same column order, TIME, WORD, DESCRIPTION, so a column must sit at the same index in each
 * of them.
 */
package com.altalor.engdictlib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table HISTORY.
 */
public class HistoryDao extends AbstractDao<History, Long> {

    public static final String TABLENAME = "HISTORY";

    /**
     * Properties of entity History. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true marks TIME as the primary key, which is why the DAO is keyed by Long.
         */
        public final static Property Time = new Property(0, Long.class, "time", true, "TIME");
        public final static Property Word = new Property(1, String.class, "word", false, "WORD");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
    }

    public HistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TIME INTEGER PRIMARY KEY makes the time the SQLite rowid, so an insert without a time
        // gets a new rowid as its key.
        db.execSQL("CREATE TABLE " + constraint + "'HISTORY' (" +
                "'TIME' INTEGER PRIMARY KEY ," +
                "'WORD' TEXT," +
                "'DESCRIPTION' TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'HISTORY'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, History entity) {
        // The statement is reused across entities, so old bindings are cleared first; a null field
        // is then left unbound and stored as NULL.
        stmt.clearBindings();
        Long time = entity.getTime();
        if (time != null) {
            // Statement indexes start at 1 and cursor offsets start at 0, so index 1 here is
            // offset 0 in readEntity.
            stmt.bindLong(1, time);
        }
        String word = entity.getWord();
        if (word != null) {
            stmt.bindString(2, word);
        }
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected History readEntity(Cursor cursor, int offset) {
        History entity = new History();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, History entity, int offset) {
        // offset allows reading from a cursor whose History columns start later; for example,
        // offset 3 reads TIME at 3, WORD at 4 and DESCRIPTION at 5.
        entity.setTime(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setWord(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(History entity, long rowId) {
        // Writes the rowid back as the key. An entity inserted with time 42 keeps 42, and one
        // inserted without a time takes the rowid SQLite chose.
        entity.setTime(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(History entity) {
        return entity != null ? entity.getTime() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
