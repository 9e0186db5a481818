/*
 * Stand-in for the phone's key store ("AndroidKeyStore", which Robolectric lacks) and for the
 * vendor's device certificates behind SkyKeyStoreProvider, KeyManagerStub and SkyKeyManagerStub.
 * Keys are made by the JCA and kept in this process's memory; certificates are made with Bouncy
 * Castle and chain to a stand-in vendor root whose key, like the CA keys below it, is the same on
 * every run (derived from its name), so two runs and stand-in servers share one root.
 */
package android.security.solmevia.keystore;

import android.security.keystore.KeyGenParameterSpec;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInKeyStore extends Provider {
    /** alias -> {Key, Certificate[] or null} */
    public static final Map<String, Object[]> ENTRIES = new ConcurrentHashMap<>();
    private static final Map<String, Object[]> DEVICE = new ConcurrentHashMap<>();
    private static long serial = 1;

    private StandInKeyStore() {
        super("AndroidKeyStore", "1.0", "stand-in of the phone's key store");
        put("KeyStore.AndroidKeyStore", Spi.class.getName());
        put("KeyPairGenerator.EC", Gen.class.getName());
    }

    public static synchronized void install() {
        // Providers are JVM-wide: one that another Robolectric sandbox's class loader installed is replaced.
        if (!(Security.getProvider("AndroidKeyStore") instanceof StandInKeyStore)) {
            Security.removeProvider("AndroidKeyStore");
            Security.addProvider(new StandInKeyStore());
        }
    }

    public static KeyPair newEcKeyPair() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
            g.initialize(new ECGenParameterSpec("secp256r1"));
            return g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The same pair on every run for one name, as the vendor's CA keys are on every phone. */
    static KeyPair fixedEcKeyPair(String name) {
        try {
            X9ECParameters x9 = ECNamedCurveTable.getByName("secp256r1");
            BigInteger d = new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(name.getBytes(StandardCharsets.UTF_8))).mod(x9.getN());
            org.bouncycastle.math.ec.ECPoint q = x9.getG().multiply(d).normalize();
            AlgorithmParameters ap = AlgorithmParameters.getInstance("EC");
            ap.init(new ECGenParameterSpec("secp256r1"));
            ECParameterSpec spec = ap.getParameterSpec(ECParameterSpec.class);
            KeyFactory kf = KeyFactory.getInstance("EC");
            ECPoint w = new ECPoint(q.getAffineXCoord().toBigInteger(), q.getAffineYCoord().toBigInteger());
            return new KeyPair(kf.generatePublic(new ECPublicKeySpec(w, spec)), kf.generatePrivate(new ECPrivateKeySpec(d, spec)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An X.509 certificate for pub, signed by signer; ext may be null. */
    public static X509Certificate certificate(String subject, PublicKey pub, String issuer, PrivateKey signer, Extension ext) {
        try {
            V3TBSCertificateGenerator g = new V3TBSCertificateGenerator();
            AlgorithmIdentifier alg = new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256);
            synchronized (StandInKeyStore.class) {
                g.setSerialNumber(new ASN1Integer(serial++));
            }
            g.setIssuer(new X500Name("CN=" + issuer));
            g.setSubject(new X500Name("CN=" + subject));
            // Fixed validity (2020 to 2049): under Robolectric the app's clock is not the real one.
            g.setStartDate(new Time(new Date(1577836800_000L)));
            g.setEndDate(new Time(new Date(2524607999_000L)));
            g.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(pub.getEncoded()));
            g.setSignature(alg);
            if (ext != null) {
                g.setExtensions(new Extensions(ext));
            }
            TBSCertificate tbs = g.generateTBSCertificate();
            Signature s = Signature.getInstance("SHA256withECDSA");
            s.initSign(signer);
            s.update(tbs.getEncoded("DER"));
            byte[] der = new DERSequence(new ASN1Encodable[]{tbs, alg, new DERBitString(s.sign())}).getEncoded("DER");
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** {device key, [device cert, vendor intermediate, vendor root]} for the named device certificate. */
    public static Object[] deviceChain(String name) {
        return DEVICE.computeIfAbsent(name, n -> {
            String[] names = {"Sky Root CA", "Sky Device CA", n};
            X509Certificate[] chain = new X509Certificate[3];
            PrivateKey signer = null;
            for (int i = 0; i < 3; i++) {
                KeyPair kp = fixedEcKeyPair(names[i]);
                chain[2 - i] = certificate(names[i], kp.getPublic(), names[i == 0 ? 0 : i - 1], signer == null ? kp.getPrivate() : signer, null);
                signer = kp.getPrivate();
            }
            return new Object[]{signer, chain};
        });
    }

    public static X509Certificate vendorRoot() {
        return ((X509Certificate[]) deviceChain("SYSTEM_Device_cert")[1])[2];
    }

    /** AndroidKeyStore's KeyPairGenerator: takes a KeyGenParameterSpec and stores the pair under its alias. */
    public static final class Gen extends KeyPairGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new IllegalArgumentException("KeyGenParameterSpec required");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            spec = (KeyGenParameterSpec) params;
        }

        @Override
        public KeyPair generateKeyPair() {
            KeyPair kp = newEcKeyPair();
            String subject = spec.getKeystoreAlias();
            ENTRIES.put(subject, new Object[]{kp.getPrivate(),
                    new Certificate[]{certificate(subject, kp.getPublic(), subject, kp.getPrivate(), null)}});
            return kp;
        }
    }

    /** AndroidKeyStore's KeyStore: key and secret-key entries of this process. */
    public static final class Spi extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            Object[] e = ENTRIES.get(alias);
            return e == null ? null : (Key) e[0];
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Object[] e = ENTRIES.get(alias);
            return e == null ? null : (Certificate[]) e[1];
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Certificate[] chain = engineGetCertificateChain(alias);
            return chain == null ? null : chain[0];
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return ENTRIES.containsKey(alias) ? new Date() : null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            ENTRIES.put(alias, new Object[]{key, chain});
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetEntry(String alias, KeyStore.Entry entry, KeyStore.ProtectionParameter protParam) {
            if (entry instanceof KeyStore.SecretKeyEntry) {
                ENTRIES.put(alias, new Object[]{((KeyStore.SecretKeyEntry) entry).getSecretKey(), null});
            } else {
                KeyStore.PrivateKeyEntry p = (KeyStore.PrivateKeyEntry) entry;
                ENTRIES.put(alias, new Object[]{p.getPrivateKey(), p.getCertificateChain()});
            }
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            ENTRIES.put(alias, new Object[]{null, new Certificate[]{cert}});
        }

        @Override
        public void engineDeleteEntry(String alias) {
            ENTRIES.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(new ArrayList<>(ENTRIES.keySet()));
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return ENTRIES.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            Object[] e = ENTRIES.get(alias);
            return e != null && e[0] != null;
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            Object[] e = ENTRIES.get(alias);
            return e != null && e[0] == null;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, Object[]> e : ENTRIES.entrySet()) {
                Certificate[] chain = (Certificate[]) e.getValue()[1];
                if (chain != null && chain[0].equals(cert)) {
                    return e.getKey();
                }
            }
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}
