/*
 * Declares checks of a root certificate or of a whole chain under an authtype chosen from the
 * constants below. Both return void and declare no checked exception, so an implementation can
 * report failure only through an unchecked exception.
 */
package android.security.solmevia.ssl;

import java.security.cert.X509Certificate;
import java.util.List;

public abstract class SkyTrustManagerStub {
    public static final int CAR_PRODUCT_CERT_VERIFY = 2;
    public static final int WEB_PRODUCT_CERT_VERIFY = 101;
    public static final int CAR_TEST_CERT_VERIFY = 1;
    public static final int WEB_TEST_CERT_VERIFY = 100;
    /**
     * Constructs a new instance of SkyTrustManagerStub.
     */
    public SkyTrustManagerStub() {
    }

    public static SkyTrustManagerStub get() {
        return SkySslStandIn.TRUST;
    }

    public abstract void verifyRootCertificate(X509Certificate cert, int authtype);

    public abstract void verityCertificateChain(List<X509Certificate> certChain, int authtype);
}
