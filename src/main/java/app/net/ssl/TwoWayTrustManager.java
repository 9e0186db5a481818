/*
 * Checks the server's certificate chain during a TLS handshake. It logs each certificate's subject
 * and issuer, then hands the chain to SkyTrustManagerStub together with the integer policy fixed
 * at construction. The policy is passed on unchanged, so its meaning is decided by the stub. An
 * empty accepted-issuer list is returned.
 */
package app.net.ssl;

import android.security.solmevia.ssl.SkyTrustManagerStub;

import app.netcore.AuthSession;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.X509TrustManager;

/**
 * {@code TwoWayTrustManager} is a custom implementation of
 * {@link X509TrustManager}, useable with {@link TwoWaySslContextFactory}.
 */
public class TwoWayTrustManager implements X509TrustManager {

  /** The verification policy passed to the trust manager stub. */
  public int policy;

  /**
   * Constructor.
   *
   * @param policy
   *          the verification policy passed to the trust manager stub
   */
  public TwoWayTrustManager(int policy) {
    this.policy = policy;
  }

  @Override
  public void checkClientTrusted(X509Certificate[] chain, String authType) {

  }

  @Override
  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    final StringBuilder sb = new StringBuilder();

    if (chain == null) {
      sb.append("chain is null!");
    } else {
      sb.append("chain length: ").append(chain.length).append("\n");
      X509Certificate cert;
      for (int i = 0; i < chain.length; i++) {
        cert = chain[i];
        sb.append("CA[").append(i).append("] CN: ").append(cert.getSubjectDN()).append(", Issuer: ").append(cert.getIssuerDN()).append("\n");
      }
    }
    AuthSession.Companion.getLogger().debug("TwoWayAuthenticationTrustManager", sb.toString());
    // The log is written before this check, so a null chain is still recorded before the handshake
    // is rejected.
    if (chain == null) {
      throw new CertificateException("cert chain is null.");
    }
    // One certificate goes to the root check. Any other length, including zero, goes to the chain
    // check as a list.
    if (chain.length == 1) {
      SkyTrustManagerStub.get().verifyRootCertificate(chain[0], policy);
    } else {
      SkyTrustManagerStub.get().verityCertificateChain(Arrays.asList(chain), policy);
    }

  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    return new X509Certificate[0];
  }

}
