/*
 * Stand-in for the vendor's platform key service behind PlatformKeyManagerStub. The chip's
 * platform key can't be had here: a fixed stand-in AES-256 key takes its place (the same on every
 * run, as the chip's is on every phone), with data laid out as a 16-byte IV and AES/CBC blocks.
 * Data made by the real platform key thus opens to other bytes than on the phone.
 */
package android.security.solmevia.platformkeymanage;

import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class PlatformKeyStandIn extends PlatformKeyManagerStub {
    static final PlatformKeyStandIn INSTANCE = new PlatformKeyStandIn();

    @Override
    public byte[] encryptByPlatformKey(byte[] buf, int cipherId, Bundle extraInfo) {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] out = xcrypt(Cipher.ENCRYPT_MODE, iv, buf);
        if (out == null) {
            return null;
        }
        byte[] res = Arrays.copyOf(iv, 16 + out.length);
        System.arraycopy(out, 0, res, 16, out.length);
        return res;
    }

    @Override
    public byte[] decryptByPlatformKey(byte[] buf, int cipherId, Bundle extraInfo) {
        return buf == null || buf.length < 32 ? null
                : xcrypt(Cipher.DECRYPT_MODE, Arrays.copyOf(buf, 16), Arrays.copyOfRange(buf, 16, buf.length));
    }

    /** Null when the data is not whole blocks, as the service answers a failure. */
    private static byte[] xcrypt(int mode, byte[] iv, byte[] data) {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest("stand-in platform key".getBytes(StandardCharsets.UTF_8));
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
            c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return c.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
