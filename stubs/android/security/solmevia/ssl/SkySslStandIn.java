/*
 * Stand-in for the vendor's device TLS identity and certificate checks behind SkyKeyManagerStub
 * and SkyTrustManagerStub: each alias gets a key with a certificate from the stand-in device CA
 * (StandInKeyStore), and a chain is trusted when each certificate is signed by the next and it
 * ends at the stand-in vendor root.
 */
package android.security.solmevia.ssl;

import android.security.solmevia.keystore.StandInKeyStore;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class SkySslStandIn {
    static final SkyKeyManagerStub KEYS = new SkyKeyManagerStub() {
        @Override
        public PrivateKey getPrivateKey(String alias) {
            return (PrivateKey) entry(alias)[0];
        }

        @Override
        public List<X509Certificate> getCertChain(String alias) {
            return new ArrayList<>(Arrays.asList((X509Certificate[]) entry(alias)[1]));
        }
    };

    static final SkyTrustManagerStub TRUST = new SkyTrustManagerStub() {
        @Override
        public void verifyRootCertificate(X509Certificate cert, int authtype) {
            verityCertificateChain(Arrays.asList(cert), authtype);
        }

        @Override
        public void verityCertificateChain(List<X509Certificate> certChain, int authtype) {
            try {
                for (int i = 0; i < certChain.size(); i++) {
                    X509Certificate cert = certChain.get(i);
                    cert.checkValidity();
                    cert.verify((i + 1 < certChain.size() ? certChain.get(i + 1) : StandInKeyStore.vendorRoot()).getPublicKey());
                }
            } catch (Exception e) {
                throw new SecurityException("certificate chain not trusted", e);
            }
        }
    };

    /** The alias constants are null off the vendor's phone: all of them name one identity then. */
    private static synchronized Object[] entry(String alias) {
        return StandInKeyStore.ENTRIES.computeIfAbsent(String.valueOf(alias), a -> {
            Object[] ca = StandInKeyStore.deviceChain("SYSTEM_Device_cert");
            X509Certificate[] caChain = (X509Certificate[]) ca[1];
            KeyPair kp = StandInKeyStore.newEcKeyPair();
            X509Certificate[] chain = new X509Certificate[caChain.length + 1];
            chain[0] = StandInKeyStore.certificate(a, kp.getPublic(), "SYSTEM_Device_cert", (PrivateKey) ca[0], null);
            System.arraycopy(caChain, 0, chain, 1, caChain.length);
            return new Object[]{kp.getPrivate(), chain};
        });
    }
}
