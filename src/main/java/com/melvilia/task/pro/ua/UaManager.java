/*
 * Process-wide holder of one SQLite database file, ua.db, in the app's private storage; appContext
 * must be set before reset() is first called.
 */
package com.melvilia.task.pro.ua;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class UaManager {

    public static Context appContext;

    public static class Holder {
        public static final UaManager INSTANCE = new UaManager();
    }

    private SQLiteDatabase database;

    // Drops the open ua database and opens ua.db afresh.
    public synchronized void reset() {
        // Closing first leaves a single open handle; synchronized keeps two resets from racing.
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = appContext.openOrCreateDatabase("ua.db", Context.MODE_PRIVATE, null);
    }
}
