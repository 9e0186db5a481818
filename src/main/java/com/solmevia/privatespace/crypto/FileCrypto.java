/*
 * Encrypts and decrypts whole files with ChaCha20-Poly1305 under a per-file content key. It can
 * also re-wrap that key under a new password, and it reads an older AES-GCM format into memory.
 * The two public xcrypt entry points open the streams, write or parse a small header, and then
 * pick a payload routine. fullXcryptInternal runs one cipher over the whole payload, while
 * blockXcryptInternal seals each buffer-sized chunk on its own. A one-byte cipher type in the
 * header records that choice and the buffer size, so decryption must read with the size the writer
 * used. Results are bit-flag integers with 0 for success, and the file streams are closed through
 * closeStream.
 */
package com.solmevia.privatespace.crypto;

import android.text.TextUtils;
import android.util.Log;

import com.solmevia.privatespace.utils.SecureRandomUtils;
import com.solmevia.privatespace.utils.SecureStringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FileCrypto {
    private static final String TAG = FileCrypto.class.getSimpleName();
    private static final String CIPHER_MODE_XX20 = "ChaCha20-Poly1305";
    private static final String CIPHER_MODE_FAST = "AES/CTR/NoPadding";
    private static final String CIPHER_MODE_GCM = "AES/GCM/NoPadding";
    private static final int ENCRYPTED_KEY_SIZE = 48;//16+32
    private static final int IV_SIZE = 16;
    private static final int IV_SIZE_CC20 = 12;
    private static final int TLEN = 128;
    private static final int BUFFER_SIZE = 32768; // Must be a multiple of 16
    private static final int KEY_SIZE = 32;
    /**
     * Header type bytes, as mapped on decrypt: the OLD values mark payloads written with 8192-byte
     * buffers and the others 32768-byte buffers. BLOCK means each chunk is sealed separately, and
     * FULL means one continuous cipher stream.
     */
    private static final int CIPHER_TYPE_FULL_OLD = 0;
    private static final int CIPHER_TYPE_BLOCK_OLD = 1;
    private static final int CIPHER_TYPE_FULL = 2;
    private static final int CIPHER_TYPE_BLOCK = 3;
    /**
     * 30 * 1024 * 1024 = 31,457,280 bytes, and only a source strictly larger than this is written
     * in block mode. For example, a 40 MB file gets type 3, while a file of exactly 31,457,280
     * bytes gets type 2.
     */
    private static final int MAX_XCRYPT_COUNT = 30 * 1024 * 1024;
    private static final int BUFFER_SIZE_8K = 8192;
    /**
     * Each sealed chunk is its plaintext plus the 16-byte Poly1305 tag: 32768 + 16 = 32784, and
     * for the old chunks 8192 + 16 = 8208. One decrypt read therefore returns exactly one sealed
     * chunk.
     */
    private static final int BUFFER_SIZE_DECRYPT_XX20 = 32784;
    private static final int BUFFER_SIZE_DECRYPT_XX20_8K = 8208;

    /**
     * Closes up to three streams, skipping null ones. A failure while closing the cipher stream,
     * whose close finishes the cipher, is dropped silently. Failures on the other two are only
     * logged, so no close error reaches the caller.
     */
    private static void closeStream(CipherOutputStream fos, InputStream fis, OutputStream foe) {
        if (fos != null) {
            try {
                fos.close();
            } catch (Exception e) {
                // ignore if some exception occurs
            }
        }

        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                Log.e(TAG, "Close io stream error.", e);
            }
        }

        if (foe != null) {
            try {
                foe.close();
            } catch (IOException e) {
                Log.e(TAG, "Close io stream error.", e);
            }
        }
    }

    /**
     * Encrypts with xcryptMode 1 or decrypts with 2; these equal Cipher.ENCRYPT_MODE and
     * DECRYPT_MODE and are passed straight to cipher.init. On encrypt the output is a 12-byte
     * nonce, then the content key wrapped by secretKey (a String password or a SecretKey), then
     * one type byte, then the payload. Returns 64 (0x40) for a missing source, 1 for a bad key, 2
     * or 4 for a short header, 8 for an unknown mode, 0x20 for an unknown type byte and 0x10 for
     * any Throwable.
     */
    public static int fileEncryptOrDecryptFast(String sourcePath, String outputPath, Object secretKey, int xcryptMode) {
        int ret = 0;
        FileInputStream fis = null;
        FileOutputStream foe = null;

        // Both arrays are sized for the decrypt reads; on encrypt, keyBytes is replaced by a
        // freshly generated key.
        byte[] ivBytes = new byte[IV_SIZE_CC20];
        byte[] keyBytes = new byte[ENCRYPTED_KEY_SIZE];
        long start = System.currentTimeMillis();

        try {
            File file = new File(sourcePath);
            if (!file.exists()) {
                Log.e(TAG, "source file does not exists.");
                return 64;
            }
            fis = new FileInputStream(sourcePath);
            // The output file is created or truncated here, before the mode and key checks, so an
            // early return can leave it empty or holding part of a header.
            foe = new FileOutputStream(outputPath);

            long fileSize = file.length();

            // large files are xcrypted block by block instead of as a single stream
            boolean isBlockCipher = fileSize > MAX_XCRYPT_COUNT;
            int bufferSize = BUFFER_SIZE;

            byte[] keyBytesEnc;

            if (xcryptMode == 1) {
                // The payload routines key ChaCha20, which accepts only a 32-byte key, with these
                // bytes, so this conversion has to yield 32 bytes.
                keyBytes = SecureStringUtils.string2Byte(SecureStringUtils.randomString());
                // The same random nonce goes into the header and is used both by the SecretKey
                // wrap below and by the payload cipher.
                SecureRandomUtils.getSecureRandom().nextBytes(ivBytes);

                if (secretKey instanceof String) {
                    final String pass = (String) secretKey;
                    if (pass.isEmpty() || pass == null) {
                        Log.e(TAG, "Secret key is empty, abort!");
                        return 1;
                    }
                    keyBytesEnc = SecureStringUtils.bytesEncryptWithAssignedStringKey(keyBytes, pass);
                } else if (secretKey instanceof SecretKey) {
                    final SecretKey pass = (SecretKey) secretKey;
                    if (pass == null) {
                        Log.e(TAG, "Secret key is empty, abort!");
                        return 1;
                    }
                    // The SecretKey wrap uses AES-GCM under the file's nonce, so decryption must
                    // read the nonce before it can unwrap the key.
                    keyBytesEnc = SecureStringUtils.bytesXncryptWithAssignedSecretKeyWithGCM(keyBytes, pass, ivBytes, 1);
                } else {
                    Log.e(TAG, "Secret key format error, abort!");
                    return 1;
                }
                //  write iv info
                foe.write(ivBytes);
                // write encrypted key
                foe.write(keyBytesEnc);

                // write the type of cipher
                if (isBlockCipher) {
                    // OutputStream.write(int) emits only the low byte, so the type takes exactly
                    // one header byte.
                    foe.write(CIPHER_TYPE_BLOCK);
                } else {
                    foe.write(CIPHER_TYPE_FULL);
                }

            } else if (xcryptMode == 2) {
                // A single read is expected to fill the array; a shorter result, including -1 on
                // an empty file, aborts with code 2.
                int hasRead = fis.read(ivBytes);
                if (hasRead != ivBytes.length) {
                    Log.e(TAG, "Decrypt mode read iv error, abort!");
                    return 2;
                }
                // The wrapped key is read as a fixed 48 bytes, so the wrap produced at encrypt
                // time must have that length for the type byte and payload to line up.
                hasRead = fis.read(keyBytes);
                if (hasRead != keyBytes.length) {
                    return 4;
                }
                // decrypt the content key using secretKey
                if (secretKey instanceof String) {
                    final String pass = (String) secretKey;
                    // The unwrapped key replaces keyBytes and is the key the payload cipher is
                    // initialised with.
                    keyBytes = SecureStringUtils.bytesDecryptWithAssignedKey(keyBytes, pass);
                } else if (secretKey instanceof SecretKey) {
                    final SecretKey pass = (SecretKey) secretKey;
                    keyBytes = SecureStringUtils.bytesXncryptWithAssignedSecretKeyWithGCM(keyBytes, pass, ivBytes, 2);

                } else {
                    Log.e(TAG, "Secret key format error, abort!");
                    return 1;
                }

                // read() returns -1 at end of file, which matches no type and ends in code 0x20.
                int type = fis.read();
                // Block types need the tag-inclusive buffer so that each read lines up with one
                // sealed chunk; full types keep the buffer size the writer used.
                if (type == CIPHER_TYPE_BLOCK) {
                    bufferSize = BUFFER_SIZE_DECRYPT_XX20;
                    isBlockCipher = true;
                } else if (type == CIPHER_TYPE_FULL) {
                    bufferSize = BUFFER_SIZE;
                    isBlockCipher = false;
                } else if (type == CIPHER_TYPE_BLOCK_OLD) {
                    bufferSize = BUFFER_SIZE_DECRYPT_XX20_8K;
                    isBlockCipher = true;
                } else if (type == CIPHER_TYPE_FULL_OLD) {
                    bufferSize = BUFFER_SIZE_8K;
                    isBlockCipher = false;
                } else {
                    Log.e(TAG, "ChaCha20 get xcrypt mode failed.");
                    return 0x20;
                }
            } else {
                Log.e(TAG, "Xcrypt mode error, abort!");
                return 0x08;
            }

            // Block mode comes from the source size on encrypt and from the type byte on decrypt.
            if (isBlockCipher) {
                blockXcryptInternal(fis, foe, bufferSize, ivBytes, keyBytes, xcryptMode);
            } else {
                fullXcryptInternal(fis, foe, bufferSize, ivBytes, keyBytes, xcryptMode);
            }

            final long timeCost = System.currentTimeMillis() - start;
            Log.i(TAG, "Xcrypt mode:" + xcryptMode + ", bufferSize:" + bufferSize + ", time cost:" + timeCost
                    + ", file size:" + file.length());

        } catch (Throwable e) {
            Log.e(TAG, "File " + (xcryptMode == 1 ? "encrypt" : "decrypt") + " error." + e.getMessage());
            // ret is still 0 at this point, so any exception yields exactly 0x10.
            ret |= 0x10;
        } finally {
            closeStream(null, fis, foe);
        }

        return ret;
    }

    /**
     * Processes the stream one buffer at a time, with a fresh Cipher per chunk, so each chunk is
     * finished and tagged on its own. For example, with 32768-byte buffers a 70000-byte file
     * encrypts as chunks of 32768, 32768 and 4464 bytes. That gives 32784 + 32784 + 4480 = 70048
     * bytes, which decryption reads back in 32784-byte steps. A bad tag throws at that chunk's
     * doFinal, after the earlier chunks have already been written.
     */
    private static void blockXcryptInternal(InputStream fis, OutputStream foe, int bufferSize, byte[] ivBytes, byte[] keyBytes, int cipherMode)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] buffer = new byte[bufferSize];
        while (true) {
            int i = fis.read(buffer);
            if (i == -1) break; // EOF
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
            SecretKeySpec key = new SecretKeySpec(keyBytes, "ChaCha20");
            Cipher cipher = Cipher.getInstance(CIPHER_MODE_XX20);
            cipher.init(cipherMode, key, ivParameterSpec);
            // A full read finishes the whole buffer; a short read, normally the last chunk,
            // finishes only the bytes actually read.
            if (i == bufferSize) { // full block
                foe.write(cipher.doFinal(buffer));
            } else { // partial block
                foe.write(cipher.doFinal(buffer, 0, i));
            }
        }
        foe.flush();
    }

    /**
     * Runs one Cipher over the whole payload. Full buffers go through the CipherOutputStream,
     * which feeds them to the cipher and writes its output to foe. The first short read is
     * finished with doFinal written straight to foe. Both paths drive the same Cipher, so the
     * doFinal output continues the same stream, and on decrypt the Poly1305 tag is checked at that
     * doFinal.
     */
    private static void fullXcryptInternal(InputStream fis, OutputStream foe, int bufferSize, byte[] ivBytes, byte[] keyBytes, int cipherMode)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] buffer = new byte[bufferSize];
        IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
        SecretKeySpec key = new SecretKeySpec(keyBytes, "ChaCha20");
        Cipher cipher = Cipher.getInstance(CIPHER_MODE_XX20);
        cipher.init(cipherMode, key, ivParameterSpec);
        CipherOutputStream cipherOutputStream = new CipherOutputStream(foe, cipher);
        boolean finished = false;
        while (true) {
            int i = fis.read(buffer);
            if (i == -1) break;
            // Example with 32768-byte buffers: a 70000-byte file passes two full buffers through
            // the stream, then the 4464-byte tail goes to doFinal.
            if (i == bufferSize) {
                cipherOutputStream.write(buffer, 0, i);
            } else {
                foe.write(cipher.doFinal(buffer, 0, i));
                finished = true;
            }
        }
        // One finish only; a failed tag check is thrown to the caller.
        if (!finished) {
            // Reached when the payload is empty or an exact multiple of the buffer size, for
            // example 65536 bytes read as two full buffers. doFinal with no input then emits what
            // remains, including the tag on encrypt.
            foe.write(cipher.doFinal());
        }
        foe.flush();
    }

    /**
     * Performs the same ChaCha20-Poly1305 processing with a caller-supplied key and 12-byte nonce,
     * so the output holds only the one-byte type header before the payload. Codes follow
     * fileEncryptOrDecryptFast, with an invalid nonce or key setting bit 0x01, which is combined
     * into the value returned.
     */
    public static int fileEncryptOrDecryptWithAssignedKey(String sourcePath, String outputPath, byte[] keyBytes, byte[] ivBytes, int xcryptMode) {
        int ret = 0;
        FileInputStream fis = null;
        FileOutputStream foe = null;

        // check for ivBytes and keyBytes
        if (ivBytes == null || ivBytes.length != IV_SIZE_CC20 || keyBytes == null) {
            Log.e(TAG, "IvBytes or keyBytes invalid, please check.");
            ret |= 0x01;
        }

        long start = System.currentTimeMillis();

        try {
            File file = new File(sourcePath);
            if (!file.exists()) {
                Log.e(TAG, "source file does not exists.");
                return ret | 0x40;
            }
            fis = new FileInputStream(sourcePath);
            foe = new FileOutputStream(outputPath);

            long fileSize = file.length();
            // large files are xcrypted block by block instead of as a single stream
            boolean isBlockCipher = fileSize > MAX_XCRYPT_COUNT;
            int bufferSize = BUFFER_SIZE;

            if (xcryptMode == 1) {
                // write the type of cipher
                if (isBlockCipher) {
                    foe.write(CIPHER_TYPE_BLOCK);
                } else {
                    foe.write(CIPHER_TYPE_FULL);
                }

            } else if (xcryptMode == 2) {
                // read the type of cipher
                int type = fis.read();
                // This mapping matches fileEncryptOrDecryptFast, so both methods give the type
                // bytes the same meaning and the same buffer sizes.
                if (type == CIPHER_TYPE_BLOCK) {
                    bufferSize = BUFFER_SIZE_DECRYPT_XX20;
                    isBlockCipher = true;
                } else if (type == CIPHER_TYPE_FULL) {
                    bufferSize = BUFFER_SIZE;
                    isBlockCipher = false;
                } else if (type == CIPHER_TYPE_BLOCK_OLD) {
                    bufferSize = BUFFER_SIZE_DECRYPT_XX20_8K;
                    isBlockCipher = true;
                } else if (type == CIPHER_TYPE_FULL_OLD) {
                    bufferSize = BUFFER_SIZE_8K;
                    isBlockCipher = false;
                } else {
                    Log.e(TAG, "ChaCha20 get xcrypt mode failed.");
                    return ret | 0x20;
                }
            } else {
                Log.e(TAG, "Xcrypt mode error, abort!");
                return ret | 0x08;
            }
            if (isBlockCipher) {
                blockXcryptInternal(fis, foe, bufferSize, ivBytes, keyBytes, xcryptMode);
            } else {
                fullXcryptInternal(fis, foe, bufferSize, ivBytes, keyBytes, xcryptMode);
            }

            final long timeCost = System.currentTimeMillis() - start;
            Log.i(TAG, "Xcrypt with assigned key mode:" + xcryptMode + ", bufferSize:" + bufferSize + ", time cost:" + timeCost
                    + ", file size:" + file.length());

        } catch (Throwable e) {
            Log.e(TAG, "File " + (xcryptMode == 1 ? "encrypt" : "decrypt") + " error." + e.getMessage());
            ret |= 0x10;
        } finally {
            closeStream(null, fis, foe);
        }

        return ret;
    }

    /**
     * Re-wraps a password-protected file's content key under newKey without touching the payload.
     * It copies the 12-byte nonce, unwraps the 48-byte key with oldKey, wraps it again with
     * newKey, then copies every remaining byte unchanged, including the type byte. The
     * String-password helpers it uses match files written by fileEncryptOrDecryptFast with a
     * String key. Returns 0x80 for empty paths, 0x40 for a missing source, 0x02 or 0x01 for header
     * problems and 0x100 for I/O failures.
     */
    public static int fileRestore(String encodedPath, String destPath, String oldKey, String newKey) {
        if (TextUtils.isEmpty(encodedPath) || TextUtils.isEmpty(destPath)) {
            Log.e(TAG, "File restore failed because of invalid input param!");
            return 0x80;
        }
        File encFile = new File(encodedPath);
        if (!encFile.exists()) {
            Log.e(TAG, "File restore failed because of source file not exist!");
            return 0x40;
        }

        int ret = 0;
        // try-with-resources closes both streams on every return path, including the early header
        // returns.
        try (final FileInputStream fis = new FileInputStream(encFile);
             final FileOutputStream fos = new FileOutputStream(destPath)) {
            byte[] ivBytes = new byte[IV_SIZE_CC20];
            int hasRead = fis.read(ivBytes);
            if (hasRead != ivBytes.length) {
                ret |= 0x02;
                return ret;
            }
            byte[] oldKeyBytes = new byte[ENCRYPTED_KEY_SIZE];
            hasRead = fis.read(oldKeyBytes);
            if (hasRead != oldKeyBytes.length) {
                ret |= 0x01;
                return ret;
            }

            // re-encrypt the content key with the new key
            byte[] keyBytesOrigial = SecureStringUtils.bytesDecryptWithAssignedKey(oldKeyBytes, oldKey);
            byte[] newKeyBytes = SecureStringUtils.bytesEncryptWithAssignedStringKey(keyBytesOrigial, newKey);
            // The new wrap must stay 48 bytes so that later readers find the type byte and payload
            // at the same offset.
            if (newKeyBytes.length != ENCRYPTED_KEY_SIZE) {
                ret |= 0x01;
                return ret;
            }
            fos.write(ivBytes);
            fos.write(newKeyBytes);

            // A plain copy is enough because the payload stays encrypted under the unchanged
            // content key.
            byte[] buffer = new byte[BUFFER_SIZE_8K];
            while (true) {
                int len = fis.read(buffer);
                if (len == -1) {
                    break; // EOF
                }
                fos.write(buffer, 0, len);
            }

        } catch (FileNotFoundException fe) {
            ret |= 0x100;
            Log.e(TAG, "File restore failed because of " + fe.getMessage());
            return ret;
        } catch (IOException | UnsatisfiedLinkError e) {
            ret |= 0x100;
            Log.e(TAG, "File restore failed because of " + e.getMessage());
            return ret;
        }

        return ret;
    }

    /**
     * Decrypts an AES-GCM encrypted file into a byte array.
     */
    @Deprecated
    public static byte[] fileDecrypt(String fileName, Object secretKey) {
        CipherOutputStream cipherOutputStream = null;
        FileInputStream fis = null;
        ByteArrayOutputStream foe = new ByteArrayOutputStream();
        Cipher cipher;
        byte[] res = null;
        try {
            fis = new FileInputStream(fileName);
            // Older layout: a 16-byte GCM nonce, then the 48-byte wrapped key, then the AES-GCM
            // payload with a 128-bit tag and no type byte. The whole plaintext is collected in
            // memory.
            byte[] ivBytes = new byte[IV_SIZE];
            byte[] keyBytes = new byte[ENCRYPTED_KEY_SIZE];
            int hasRead = fis.read(ivBytes);
            if (hasRead != ivBytes.length) {
                // This method reports every failure as null rather than as a code, including a
                // short header, a bad key and a failed tag check.
                closeStream(null, fis, null);
                return null;
            }
            hasRead = fis.read(keyBytes);
            if (hasRead != keyBytes.length) {
                closeStream(null, fis, null);
                return null;
            }
            cipher = Cipher.getInstance(CIPHER_MODE_GCM);
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(TLEN, ivBytes);

            byte[] contentKeyBytes;

            if (secretKey instanceof String) {
                contentKeyBytes = SecureStringUtils.bytesDecryptWithAssignedKey(keyBytes, (String) secretKey);
            } else if (secretKey instanceof SecretKey) {
                // The SecretKey unwrap reuses the file's nonce in the same way
                // fileEncryptOrDecryptFast does.
                contentKeyBytes = SecureStringUtils.bytesXncryptWithAssignedSecretKeyWithGCM(keyBytes, (SecretKey) secretKey, ivBytes, Cipher.DECRYPT_MODE);
            } else {
                Log.e(TAG, "Secret key format error, abort!");
                return null;
            }
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(contentKeyBytes, "AES"), gcmParameterSpec);
            cipherOutputStream = new CipherOutputStream(foe, cipher);

            int bufferSize = BUFFER_SIZE_8K;
            byte[] buffer = new byte[bufferSize];
            int len = 0;
            boolean finished = false;

            // The loop stops on -1 or 0. A short read finishes the cipher as in
            // fullXcryptInternal, and a payload whose length is a multiple of 8192 is finished
            // after the loop.
            while ((len = fis.read(buffer)) > 0) {
                if (len == bufferSize) {
                    cipherOutputStream.write(buffer, 0, len);
                } else {
                    foe.write(cipher.doFinal(buffer, 0, len));
                    finished = true;
                }
            }
            // Pushes whatever the cipher stream has produced into foe before the final block is
            // appended.
            cipherOutputStream.flush();
            if (!finished) {
                foe.write(cipher.doFinal());
            }
            res = foe.toByteArray();
        } catch (RuntimeException e) {
            Log.e(TAG, "File decrypt to byte array error.", e);
            return null;
        } catch (Exception e) {
            Log.e(TAG, "File decrypt to byte array error.", e);
            return null;
        } finally {
            // closeStream also closes foe, which does not change res because toByteArray already
            // returned a copy.
            closeStream(cipherOutputStream, fis, foe);
        }

        return res;
    }
}
