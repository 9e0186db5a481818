/*
 * Base class that lazily opens one SQLiteDatabase at a fixed absolute path and caches the handle
 * for reuse, guarding the cached handle with the instance lock. openRWDB and openReadableDB go
 * through openDBInternal, which reuses the cached handle when it suits the requested mode and
 * otherwise reopens. A missing file is created through createRWDB, which runs the subclass's
 * onCreate on the handle it opens. Callers close the handle when done so the next call opens it
 * again.
 */
package com.solmevia.privatespace.datacenter;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

public abstract class CommonDBHelper {

    private static final String TAG = CommonDBHelper.class.getName();
    private String mDBFilePath;
    private int mDBFileVersion;
    private SQLiteDatabase mDataBase = null;

    /**
     * Open database.
     *
     * @param dbPath database path(direct)
     */
    public CommonDBHelper(String dbPath) {
        File dbFile = new File(dbPath);
        mDBFilePath = dbFile.getAbsolutePath();
    }

    private SQLiteDatabase openDBInternal(int openFlag) {
        synchronized (this) {
            if (mDataBase != null) {
                // A cached read-write handle serves both modes, and a read-only request accepts
                // any cached handle; only a read-write request against a cached read-only handle
                // falls through to close and reopen.
                if ((openFlag & SQLiteDatabase.OPEN_READONLY) != 0 || !mDataBase.isReadOnly()) {
                    return mDataBase;
                }
                mDataBase.close();
                mDataBase = null;
            }
            if (mDBFilePath == null) {
                return null;
            }
            try {
                final File dbFile = new File(mDBFilePath);
                // A path that exists but is a directory leaves mDataBase null, so the caller gets
                // null.
                if (dbFile.exists()) {
                    if (dbFile.isFile()) {
                        try {
                            mDataBase = SQLiteDatabase.openDatabase(mDBFilePath, null, openFlag);
                            if (mDataBase != null) {
                                mDBFileVersion = mDataBase.getVersion();
                            }
                        } catch (Exception e) {
                            // Open failures are logged and yield null rather than propagating.
                            Log.e(TAG, "Open " + mDBFilePath + "with flag" + openFlag + " failed.", e);
                        }
                    }
                } else {
                    // A missing file is always created read-write whatever openFlag asked for, so
                    // a read-only request can get a writable handle.
                    createRWDB();
                }
            } catch (Throwable e) {
                Log.e(TAG, "Open " + mDBFilePath + " failed.", e);
                return mDataBase;
            }
        }
        return mDataBase;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public void close() {
        synchronized (this) {
            if (mDataBase != null && mDataBase.isOpen()) {
                // Clearing the field lets the next open call reopen the file.
                mDataBase.close();
                mDataBase = null;
            }
        }
    }

    public SQLiteDatabase createRWDB() {
        synchronized (this) {
            // Returns any cached handle as it is, even a read-only one, without running onCreate
            // again.
            if (mDataBase != null) {
                return mDataBase;
            }
            try {
                // CREATE_IF_NECESSARY makes the file if it is absent; NO_LOCALIZED_COLLATORS opens
                // without localized collators.
                mDataBase = SQLiteDatabase.openDatabase(mDBFilePath, null,
                        SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
            } catch (Exception e) {
                Log.e(TAG, "Create " + mDBFilePath + " failed", e);
            }
            if (mDataBase != null) {
                // onCreate runs whenever this method opens a new handle, not only when the file
                // was just made.
                onCreate(mDataBase);
            }
            return mDataBase;
        }
    }

    public boolean deleteDatabase() {
        File dbFile = new File(getDBPath());
        // A missing file counts as already deleted.
        if (!dbFile.exists()) {
            return true;
        }
        return SQLiteDatabase.deleteDatabase(new File(getDBPath()));
    }

    public String getDBPath() {
        return mDBFilePath;
    }

    /**
     * Open database with read/write type.
     *
     */
    public SQLiteDatabase openRWDB() {
        return openDBInternal(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    /**
     * Open database with read-only type.
     *
     */
    public SQLiteDatabase openReadableDB() {
        return openDBInternal(SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
    }
}
