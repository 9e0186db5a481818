package app.net.ssl;

import android.security.solmevia.ssl.SkyKeyManagerStub;

import app.netcore.AuthSession;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.X509KeyManager;

/**
 * A KeyManager implementation for two-way TLS authentication. This class is
 * responsible for providing a private key and the relative certificate chain
 * for client authentication, both obtained from the {@link SkyKeyManagerStub}.
 */
public class TwoWayKeyManager implements X509KeyManager {

  /** Indicator for which certificate to use. */
  public final boolean useTestCert;

  /**
   * Constructor for a TwoWayKeyManager.
   *
   * @param useTestCert
   *          true for the test certificate, false for the prod certificate
   */
  public TwoWayKeyManager(boolean useTestCert) {
    // Fixed at construction; every alias choice depends only on this flag.
    this.useTestCert = useTestCert;
  }

  /**
   * Gets the corresponding clientAlias based on the useTestCert boolean.
   *
   * @param keyType
   *          ignored
   * @param issuers
   *          ignored
   * @param socket
   *          ignored
   * @return the clientAlias predicated on the useTestCert boolean
   */
  @Override
  public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
    // Key types, issuers and socket are ignored, so the same client alias is offered to every
    // server.
    String clientAlias =
        (useTestCert) ? (SkyKeyManagerStub.DEVICE_TLS_CERT_ALIAS) :
          (SkyKeyManagerStub.DEVICE_TLS_CERT_ALIAS_PROD);
    AuthSession.Companion.getLogger().debug("TwoWayAuthenticationKeyManager", "chooseClientAlias[" + useTestCert + "] " +
        clientAlias);
    return clientAlias;
  }

  @Override
  public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
    // No server alias is ever chosen.
    return null;
  }

  /**
   * Provide the X509 cert chain.
   *
   * @param alias
   *          the alias for the cert chain wanted
   * @return an X509 cert chain
   */
  @Override
  public X509Certificate[] getCertificateChain(String alias) {
    // Takes the stub's chain for the alias; an empty list throws IndexOutOfBoundsException, and a
    // non-X509 element throws ClassCastException.
    List<?> x509CertChain = SkyKeyManagerStub.get().getCertChain(alias);
    // only the first cert is used.
    return new X509Certificate[] { (X509Certificate) x509CertChain.get(0) };
  }

  /**
   * Empty; the client alias comes only from chooseClientAlias.
   */
  @Override
  public String[] getClientAliases(String keyType, Principal[] issuers) {
    return new String[0];
  }

  @Override
  public PrivateKey getPrivateKey(String alias) {
    // Key comes from the same stub under the same alias, so it pairs with the chain returned
    // above.
    return SkyKeyManagerStub.get().getPrivateKey(alias);
  }

  @Override
  public String[] getServerAliases(String keyType, Principal[] issuers) {
    return new String[0];
  }

}
