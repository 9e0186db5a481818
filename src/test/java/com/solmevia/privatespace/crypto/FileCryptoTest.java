package com.solmevia.privatespace.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileCryptoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void encryptedFileDecryptsAndWrongKeyIsRefused() throws Exception {
        KeyGenerator kg = KeyGenerator.getInstance("AES");
        kg.init(256);
        SecretKey key = kg.generateKey();
        for (int size : new int[]{0, 100, 32752, 32768, 70000}) {
            byte[] data = new byte[size];
            new Random(size).nextBytes(data);
            File plain = tmp.newFile();
            File enc = tmp.newFile();
            File dec = tmp.newFile();
            Files.write(plain.toPath(), data);
            assertEquals(0, FileCrypto.fileEncryptOrDecryptFast(plain.getPath(), enc.getPath(), key, 1));
            assertEquals(12 + 48 + 1 + size + 16, enc.length());
            assertEquals(0, FileCrypto.fileEncryptOrDecryptFast(enc.getPath(), dec.getPath(), key, 2));
            assertArrayEquals(data, Files.readAllBytes(dec.toPath()));

            assertNotEquals(0, FileCrypto.fileEncryptOrDecryptFast(enc.getPath(), dec.getPath(), kg.generateKey(), 2));
            byte[] tampered = Files.readAllBytes(enc.toPath());
            tampered[tampered.length - 1] ^= 1;
            Files.write(enc.toPath(), tampered);
            assertNotEquals(0, FileCrypto.fileEncryptOrDecryptFast(enc.getPath(), dec.getPath(), key, 2));
        }
    }

    @Test
    public void keyDatabaseKeepsAndRenewsTheKey() {
        SafeBoxKeyManager manager = new SafeBoxKeyManager();
        manager.createSafeBoxKey();
        String first = manager.getFileCryptoKey();
        assertEquals(64, first.length());
        assertEquals(first, new SafeBoxKeyManager().getFileCryptoKey());
        manager.updateFileCryptoKey();
        String second = manager.getFileCryptoKey();
        assertEquals(64, second.length());
        assertNotEquals(first, second);
        assertTrue(manager.deleteFileCryptoKey());
        assertEquals("", manager.getFileCryptoKey());
        // The lookup leaves a read-only handle open; the delete must not write through it.
        assertTrue(manager.deleteFileCryptoKey());
    }
}
