/*
 * Stand-in for the vendor's key manager service behind KeyManagerStub: attest keys are made and
 * kept in StandInKeyStore, and attestKeyPair returns a chain [attested key, device cert, vendor
 * intermediate, vendor root] whose first certificate carries the vendor attestation extension
 * (OID 1.3.6.1.4.1.59199.4.0, a JSON text).
 */
package android.security.solmevia.keymanage;

import android.app.AppGlobals;
import android.os.Bundle;
import android.security.solmevia.keystore.StandInKeyStore;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

final class KeyManagerStandIn extends KeyManagerStub {
    static final KeyManagerStandIn INSTANCE = new KeyManagerStandIn();

    @Override
    public KeyPair generateKeyPair(String alias, String algoStr, Bundle extraBundle) {
        KeyPair kp = StandInKeyStore.newEcKeyPair();
        StandInKeyStore.ENTRIES.put(alias, new Object[]{kp.getPrivate(), null, kp.getPublic()});
        return kp;
    }

    @Override
    public List<Certificate> attestKeyPair(String alias, Bundle extraBundle) {
        Object[] key = StandInKeyStore.ENTRIES.get(alias);
        if (key == null) {
            throw new IllegalArgumentException("no key " + alias);
        }
        String device = extraBundle.getString("attestAlias", "SYSTEM_Device_cert");
        Object[] ca = StandInKeyStore.deviceChain(device);
        String app = AppGlobals.getInitialApplication() == null ? "" : AppGlobals.getInitialApplication().getPackageName();
        String json;
        try {
            json = new JSONObject()
                    .put("version", "1")
                    .put("challenge", Base64.getEncoder().encodeToString(extraBundle.getByteArray("challenge")))
                    .put("keyBaseInfo", new JSONObject().put("algorithm", "EC").put("length", "256").put("purpose", "sign|agree"))
                    .put("keyAttirbutes", new JSONObject().put("ApplicationID", app).put("accessbility", "always"))
                    .put("enviromentInfo", new JSONObject().put("secureityLevel", "TEE"))
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Extension ext = new Extension(new ASN1ObjectIdentifier("1.3.6.1.4.1.59199.4.0"), false, json.getBytes(StandardCharsets.UTF_8));
        List<Certificate> chain = new ArrayList<>();
        chain.add(StandInKeyStore.certificate(alias, (PublicKey) key[2], device, (PrivateKey) ca[0], ext));
        chain.addAll(Arrays.asList((X509Certificate[]) ca[1]));
        return chain;
    }

    @Override
    public boolean contains(String alias, int classFlag, Bundle extraBundle) {
        return StandInKeyStore.ENTRIES.containsKey(alias);
    }

    @Override
    public int deleteKey(String alias, int classFlag, Bundle extraBundle) {
        return StandInKeyStore.ENTRIES.remove(alias) == null ? -1 : 0;
    }

    // Not used by the app: the stand-in does not offer them.
    @Override
    public byte[] hmac(String alias, byte[] dataByte, String digestAlgorighm, Bundle extraBundle) {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte[] generateSecureRandom() {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte[] encrypt(String alias, byte[] dataByte, String cipherNameStr, Bundle extraBundle) {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte[] decrypt(String alias, byte[] encData, String cipherNameStr, Bundle extraBundle) {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte[] hkdf(String alias, byte[] infoByte, byte[] saltByte, byte[] inputByte, Bundle extraBundle) {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte[] sign(String alias, byte[] dataByte, String signNameStr, Bundle extraBundle) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean verify(String alias, byte[] signatureByte, byte[] dataByte, String signNameStr, Bundle extraBundle) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Key generateKey(String alias, String algoStr, Bundle extraBundle) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String generateCertificateRequest(String alias, String subjectStr, Bundle extraBundle) {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte[] keyAgreement(String alias, byte[] publicKey, String keyFlag, Bundle extraBundle) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int importCertificate(String certAlias, byte[] derCertBytes, Bundle extraBundle) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int importCertificateChain(String keyAlias, byte[] certChainBytes, byte[] certNameBytes, Bundle extraBundle) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Certificate exportCertificate(String alias, Bundle extraBundle) {
        throw new UnsupportedOperationException();
    }
}
