package com.solmevia.privatespace.datacenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solmevia.privatespace.crypto.BaseKeyInfo;
import com.solmevia.privatespace.crypto.SafeBoxKeyInfo;

/**
 * Stores key records in a single table with one row per key type: the integer type is the primary
 * key, and salt, password and encrypted key are text. insertOrUpdate first asks query whether a
 * row for the type exists, then updates it or inserts a new one, while delete removes the row by
 * type. hasKey closes the cached handle after its lookup, so insertOrUpdate reopens read-write
 * afterwards.
 */
public class SafeBoxDBHelper extends CommonDBHelper {
    /**
     * Renaming the table or any column changes the schema, and existing database files no longer
     * match this code.
     */
    private static final String TABLE_NAME = "ki";

    private static final String KEY_TYPE_COL = "ktc";

    private static final String SALT_COL = "sc";

    private static final String PASSWORD_COL = "pc";

    private static final String ENCRYPTED_KEY_COL = "ekc";

    public SafeBoxDBHelper(String path) {
        super(path);
    }

    /**
     * Returns the rows deleted, 0 or 1 since the type is the primary key, or -1 if the database
     * cannot be opened.
     */
    public int delete(int keyType) {
        SQLiteDatabase rw = openRWDB();
        if (rw == null) {
            return -1;
        }
        String selection = KEY_TYPE_COL + " =?";
        String[] selectionArgs = { String.valueOf(keyType) };
        return rw.delete(TABLE_NAME, selection, selectionArgs);
    }

    public boolean hasKey(int keyType) {
        SafeBoxKeyInfo keyInfo = query(keyType);
        boolean hasKey = keyInfo != null;
        // Closes the shared handle after the lookup, so the next caller opens in the mode it
        // needs.
        close();
        return hasKey;
    }

    public int insertOrUpdate(BaseKeyInfo keyInfo) {
        if (keyInfo == null) {
            return -1;
        }

        ContentValues cv = new ContentValues();
        cv.put(KEY_TYPE_COL, keyInfo.getKeyType());
        cv.put(SALT_COL, keyInfo.getSalt());
        cv.put(PASSWORD_COL, keyInfo.getPassword());
        cv.put(ENCRYPTED_KEY_COL, keyInfo.getKeyEncrypted());
        // Must run before openRWDB below, because hasKey closes the cached handle.
        boolean exists = hasKey(keyInfo.getKeyType());

        SQLiteDatabase rw = openRWDB();
        long rowId = -1;
        if (rw == null) {
            // -1 signals that the database could not be opened, the same value a failed insert
            // returns.
            return (int) rowId;
        }
        if (exists) {
            // Returns the count of changed rows, normally 1; callers that only compare against -1
            // treat any count as success.
            return rw.update(TABLE_NAME, cv, KEY_TYPE_COL + " =?", new String[] { String.valueOf(keyInfo.getKeyType()) });
        }
        // SQLite insert returns -1 on failure, which passes straight through to the caller.
        rowId = rw.insert(TABLE_NAME, null, cv);
        return (int) rowId;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key on the type column allows at most one row per key type.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + KEY_TYPE_COL + " integer NOT NULL PRIMARY KEY," + SALT_COL
                + " TEXT NOT NULL," + PASSWORD_COL + " TEXT NOT NULL," + ENCRYPTED_KEY_COL + " TEXT NOT NULL)");
    }

    public SafeBoxKeyInfo query(int keyType) {
        SQLiteDatabase rdb = null;
        SafeBoxKeyInfo safeBoxKeyInfo = null;
        // KeyType NONE is answered with null without opening the database.
        if (keyType == BaseKeyInfo.KeyType.NONE.getValue()) {
            return null;
        }
        rdb = openReadableDB();
        if (rdb == null) {
            return null;
        }
        String[] columns = { KEY_TYPE_COL, SALT_COL, PASSWORD_COL, ENCRYPTED_KEY_COL };
        safeBoxKeyInfo = new SafeBoxKeyInfo();
        String selection = KEY_TYPE_COL + "=?";
        String[] selectionArgs = { String.valueOf(keyType) };
        Cursor cursor;
        cursor = rdb.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null, null);
        // Only the first matching row is read; the primary key allows no second one.
        if (cursor.moveToFirst()) {
            safeBoxKeyInfo.setKeyType(BaseKeyInfo.KeyType.fromInteger(cursor.getInt(0)));
            safeBoxKeyInfo.setSalt(cursor.getString(1));
            safeBoxKeyInfo.setPassword(cursor.getString(2));
            safeBoxKeyInfo.setKeyEncrypted(cursor.getString(3));
            // The cursor is closed on both branches, but the database handle stays open for the
            // caller to close.
            cursor.close();
            return safeBoxKeyInfo;
        } else {
            cursor.close();
            return null;
        }
    }
}
