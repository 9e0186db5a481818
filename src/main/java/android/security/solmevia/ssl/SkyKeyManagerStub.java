/*
 * Declares lookups of a private key and its certificate chain by string alias, reached through one
 * shared instance from get(). The alias constants here name device and TLS entries in plain and
 * PROD variants.
 */
package android.security.solmevia.ssl;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * Instances come from get(); off the vendor's phone that is the stand-in (stubs/).
 */
public abstract class SkyKeyManagerStub {
    public static final String DEVICE_TLS_PRIVATE_KEY_ALIAS_PROD = null;
    public static final String DEVICE_CERT_ALIAS = null;
    public static final String DEVICE_TLS_PRIVATE_KEY_ALIAS = null;
    public static final String DEVICE_PRIVATE_KEY_ALIAS_PROD = null;
    public static final String DEVICE_TLS_CERT_ALIAS_PROD = null;
    public static final String DEVICE_PRIVATE_KEY_ALIAS = null;
    public static final String DEVICE_TLS_CERT_ALIAS = null;
    public static final String DEVICE_CERT_ALIAS_PROD = null;
    /**
     * Constructs a new instance of SkyKeyManagerStub.
     */
    public SkyKeyManagerStub() {
    }

    public static SkyKeyManagerStub get() {
        return SkySslStandIn.KEYS;
    }

    /**
     * Key and chain are fetched by separate calls, so a caller pairing them must pass the same
     * alias to both.
     */
    public abstract PrivateKey getPrivateKey(String alias);

    public abstract List<X509Certificate> getCertChain(String alias);
}
