package com.solmevia.privatespace.datacenter.db;

import android.util.Log;

import com.solmevia.privatespace.crypto.BaseKeyInfo;
import com.solmevia.privatespace.datacenter.SafeBoxDBHelper;
import com.solmevia.privatespace.utils.SecureStringUtils;

import java.io.File;

/**
 * Database tables handler for key database.
 */
public class SafeBoxDB {
    /**
     * Every public operation is synchronized, and most close the helper's handle before returning,
     * so no handle outlives a call.
     */
    private static final String TAG = SafeBoxDB.class.getName();
    private static final int DATABASE_VERSION = 2;
    private static final String DB_FILE_NAME = "safeBox.db";
    private SafeBoxDBHelper dbHelper;
    private String dbPath;

    /**
     * Construction.
     *
     * @param path privacy space directory path. full path should be "path +
     *             DB_FILE_NAME"
     */
    public SafeBoxDB(String path) {
        // Example: "/sdcard/.x" and "/sdcard/.x/" both give "/sdcard/.x/safeBox.db".
        dbPath = path.endsWith("/") ? (path + DB_FILE_NAME) : (path + "/" + DB_FILE_NAME);
        dbHelper = new SafeBoxDBHelper(dbPath);
    }

    private boolean isDBFileExist() {
        File dbFile = new File(dbPath);
        return dbFile.isFile() && dbFile.exists();
    }

    /**
     * Skips creation when the file already exists. This keeps onCreate's CREATE TABLE from running
     * against a table that is already there.
     */
    public synchronized boolean createRWDB() {
        return isDBFileExist() || dbHelper.createRWDB() != null;
    }

    /**
     * delete FileCryptoKey in database.
     *
     * @return number of deleted rows, or -1 if the database cannot be opened
     */
    public synchronized int deleteFileCryptoKey() {
        int res = dbHelper.delete(BaseKeyInfo.KeyType.SAFE_BOX.getValue());
        dbHelper.close();
        return res;
    }

    /**
     * Del file db file.
     *
     * @return true/false
     */
    public synchronized boolean deleteFileKeyDB() {
        return dbHelper.deleteDatabase();
    }

    /**
     * This is the path of the database file itself, not of its directory.
     */
    public String getDbPath() {
        return dbPath;
    }

    /**
     * get key value in database for file encryption and decryption.
     *
     * @return key value;
     */
    public synchronized String getFileCryptoKey() {
        // Returns an empty string when no SAFE_BOX row exists, so callers must treat "" as a
        // missing key.
        BaseKeyInfo keyInfo = dbHelper.query(BaseKeyInfo.KeyType.SAFE_BOX.getValue());
        if (keyInfo == null) {
            Log.e(TAG, "Get file crypto key failed.");
            return "";
        }
        String cryptoKey = SecureStringUtils.stringDecrypt(keyInfo.getKeyEncrypted());
        dbHelper.close();
        return cryptoKey;
    }

    /**
     * save key for file encryption and decryption in database.
     *
     * @param keyInfo The Key information.
     * @return true if saved, or false if encountered any error
     */
    public synchronized boolean saveKey(BaseKeyInfo keyInfo) {
        // Any result other than -1 counts as saved, whether it is an update count or a new row id.
        boolean rowId = dbHelper.insertOrUpdate(keyInfo) != -1;
        if (!rowId) {
            Log.e(TAG, "Create private space key failed.");
        }
        dbHelper.close();
        return rowId;
    }
}
