/*
 * Stores lookup history in a greenDAO SQLite database, capped at the newest 200 entries by time.
 * Callers choose read or write access at construction and must call close when done, which closes
 * the underlying database.
 */
package com.altalor.engdictlib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.altalor.engdictlib.db.DaoMaster;
import com.altalor.engdictlib.db.DaoSession;
import com.altalor.engdictlib.db.History;
import com.altalor.engdictlib.db.HistoryDao;

import de.greenrobot.dao.query.LazyList;

import java.util.List;

public class HistoryDBHelper {

    private static final int HISTORY_SIZE = 200;
    private HistoryDao historyDao;

    public HistoryDBHelper(Context context, boolean rw) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "HistoryDB.lite", null);
        SQLiteDatabase sqLiteDatabase = null;
        // ClearDialogPreference passes true so it can clear, while HistoryActivity passes false
        // because it only reads.
        if (rw) {
            sqLiteDatabase = helper.getWritableDatabase();
        } else {
            sqLiteDatabase = helper.getReadableDatabase();
        }
        DaoMaster daoMaster = new DaoMaster(sqLiteDatabase);
        DaoSession daoSession = daoMaster.newSession();
        historyDao = daoSession.getHistoryDao();
    }

    public void insert(History history) {
        historyDao.insertOrReplace(history);
        // insert writes first, then reloads every row newest first and deletes from index 200 on;
        // with 203 rows, indices 200 to 202, the three oldest, are removed. Rows with equal times
        // may fall in either order.
        List<History> records = historyDao.queryBuilder().orderDesc(HistoryDao.Properties.Time).list();
        if (records.size() > HISTORY_SIZE) {
            for (int i = HISTORY_SIZE; i < records.size(); i++) {
                historyDao.delete(records.get(i)); // delete the remaining rows
            }
        }
    }

    public LazyList<History> getHistoryList() {
        return historyDao.queryBuilder().orderDesc(HistoryDao.Properties.Time).listLazyUncached();
    }

    public void clear() {
        historyDao.deleteAll();
    }

    public void close() {
        historyDao.getDatabase().close();
    }
}
