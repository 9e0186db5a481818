package com.solmevia.devicecheck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.security.solmevia.keystore.SkyKeyStoreProvider;

import com.solmevia.devicecheck.result.AgreementResult;
import com.solmevia.devicecheck.result.BasicResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/** Both phones' steps on one DeviceChecker: each role keeps its own builders and key aliases. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceCheckerTest {
    @Test
    public void attestationAndAgreementGiveOneSessionKey() throws Exception {
        SkyKeyStoreProvider.install();
        DeviceChecker dc = DeviceChecker.getInstance();

        byte[] challenge = dc.generateChallenge();                  // old phone
        byte[] attestation = dc.generateAttestation(1, challenge);  // new phone, /attestation

        byte[] tampered = attestation.clone();
        tampered[tampered.length - 80] ^= 1;
        assertNotEquals(0, dc.handleAttestation(tampered, challenge, 3).getAttestResult() & BasicResult.ATTESTATION_FLAGS_SIGNATURE_MISMATCH);
        assertEquals(BasicResult.ATTESTATION_FLAGS_CHALLENGE_MISMATCH, dc.handleAttestation(attestation, dc.generateChallenge(), 3).getAttestResult());
        assertEquals(0, dc.handleAttestation(attestation, challenge, 3).getAttestResult());

        byte[] agreement = dc.keyAgreement();                       // old phone
        dc.saveSessionKey("old");
        AgreementResult result = dc.handleKeyAgreement(agreement);  // new phone, /agreement
        assertEquals(0, result.getAttestResult());
        assertTrue(result.getAgreementResult());
        dc.saveSessionKey("new");

        SecretKey oldKey = dc.getSessionKey("old");
        SecretKey newKey = dc.getSessionKey("new");
        byte[] transferKey = dc.generateChallenge();
        byte[] iv = new byte[12];
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, oldKey, new GCMParameterSpec(128, iv));
        byte[] wrapped = c.doFinal(transferKey);
        c.init(Cipher.DECRYPT_MODE, newKey, new GCMParameterSpec(128, iv));
        assertArrayEquals(transferKey, c.doFinal(wrapped));
    }
}
