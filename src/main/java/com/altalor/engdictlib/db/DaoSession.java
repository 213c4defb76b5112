/*
 * Builds one HistoryDao per session from the master's registered config, with the identity scope
 * type the caller chose.
 */
package com.altalor.engdictlib.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAOs of one session; entities loaded in it are kept in its identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final HistoryDao historyDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloned, so this session's identity scope belongs to it alone and is not shared with
        // other sessions made from the same map.
        DaoConfig historyDaoConfig = daoConfigMap.get(HistoryDao.class).clone();
        historyDaoConfig.initIdentityScope(type);
        historyDao = new HistoryDao(historyDaoConfig, this);
        registerDao(History.class, historyDao);
    }

    public HistoryDao getHistoryDao() {
        return historyDao;
    }
}
