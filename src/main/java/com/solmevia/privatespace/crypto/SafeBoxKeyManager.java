/*
 * Manages the safe-box file key kept in a SQLite database under a hidden directory on external
 * storage. The constructor creates the directory and database. createSafeBoxKey then generates
 * random material, encrypts the random key through SecureStringUtils and stores it with
 * SafeBoxDB.saveKey, and getFileCryptoKey reads it back decrypted. A second database under the
 * backup subdirectory can be read with getBackupFileCryptoKey, and the delete methods remove
 * either the key row or the whole database file.
 */
package com.solmevia.privatespace.crypto;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.solmevia.privatespace.datacenter.db.SafeBoxDB;
import com.solmevia.privatespace.utils.SecureStringUtils;

import java.io.File;

/**
 * SafeBox key manager.
 *
 */
public class SafeBoxKeyManager {
    private static final String TAG = SafeBoxKeyManager.class.getName();

    /**
     * Root for both the live database (PRIVACY_DIR_PATH/safeBox.db) and the backup one
     * (PRIVACY_DIR_PATH/backup/safeBox.db), since SafeBoxDB appends the file name to the directory
     * it is given.
     */
    public static final String PRIVACY_DIR_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/.safebox_do_not_delete";
    private SafeBoxDB dbHandler = null;
    private BaseKeyInfo keyInfo = null;

    public SafeBoxKeyManager() {
        File privacyDirectory = new File(PRIVACY_DIR_PATH);
        // mkdir creates only the last path element and its boolean result is not checked, so a
        // failure shows up later when SafeBoxDB cannot open the database.
        if (!privacyDirectory.exists()) {
            privacyDirectory.mkdir();
        }
        dbHandler = new SafeBoxDB(privacyDirectory.getAbsolutePath());
        dbHandler.createRWDB();
    }

    private String generateKeyForPerFile(String key) {
        if (TextUtils.isEmpty(key)) {
            Log.e(TAG, "Got empty file crypto key, internal error occurs.");
            return "";
        }
        // A fresh salt is drawn on each call, so two calls with the same key give different
        // results.
        String randomNumber = SecureStringUtils.randomString();
        byte[] pbKey = SecureStringUtils.string2SecretWithSalt(key, randomNumber);
        return SecureStringUtils.byte2String(pbKey);
    }

    public boolean createSafeBoxKey() {
        // The row is keyed by the SAFE_BOX type, so saving updates an existing row or inserts one,
        // and repeated calls leave a single row.
        keyInfo = new SafeBoxKeyInfo();
        keyInfo.setKeyType(BaseKeyInfo.KeyType.SAFE_BOX);
        String randomKey = SecureStringUtils.randomString();
        // Only the encrypted form of the random key is stored; salt and password are independent
        // random strings.
        keyInfo.setKeyEncrypted(SecureStringUtils.stringEncrypt(randomKey));
        keyInfo.setSalt(SecureStringUtils.randomString());
        keyInfo.setPassword(SecureStringUtils.randomString());
        return dbHandler.saveKey(keyInfo);
    }

    public boolean deleteFileCryptoKey() {
        // -1 means the database could not be opened; deleting zero rows still counts as success.
        return dbHandler.deleteFileCryptoKey() != -1;
    }

    public boolean deleteFileKeyDB() {
        return dbHandler.deleteFileKeyDB();
    }

    public String getBackupFileCryptoKey() throws Exception {
        File oldKeyFile = new File(PRIVACY_DIR_PATH + "/backup");
        // If the backup directory exists but holds no key row, getFileCryptoKey returns an empty
        // string instead of throwing.
        if (!oldKeyFile.exists()) {
            throw new Exception("Old phone privacy space key file not exist.");
        }
        SafeBoxDB oldDbHandler = new SafeBoxDB(oldKeyFile.getAbsolutePath());
        return oldDbHandler.getFileCryptoKey();
    }

    public String getBackupFilePath() {
        // Returns the live database file path, not the backup location.
        return dbHandler.getDbPath();
    }

    public String getFileCryptoKey() {
        return dbHandler.getFileCryptoKey();
    }

    public void updateFileCryptoKey() {
        // Generates and saves a new random key in place of the stored one.
        createSafeBoxKey();
    }
}
