package app.net.ssl;

import android.security.solmevia.keystore.SkyKeyStoreProvider;

import app.log.LogFacade;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * {@code TwoWaySslContextFactory} is a factory class for producing a properly
 * constructed {@link SSLContext} instance
 */
public class TwoWaySslContextFactory {

  /** True for test environment, false for prod environment. */
  public final boolean testEnvironment;

  /** The configured instance of {@link TwoWayTrustManager}. */
  public final X509TrustManager trustManager;

  /** The configured SSL context. */
  public final SSLContext sslContext;

  /**
   * Constructor.
   *
   * @param policy
   *          the endpoint type; 1 selects the host-checking trust modes
   * @param testEnvironment
   *          if this is an internal or external client
   */
  public TwoWaySslContextFactory(int policy, boolean testEnvironment) {
    this.testEnvironment = testEnvironment;
    // The trust mode is derived once from the endpoint type and environment, then fixed in the
    // trust manager.
    final int trustManagerPolicy = resolveMode(policy, testEnvironment);
    trustManager = new TwoWayTrustManager(trustManagerPolicy);
    // Null only when TLS lookup fails; if init fails, the context is still returned,
    // uninitialized.
    sslContext = createSslContext(trustManager);
  }

  /**
   * Create the SSL context.
   *
   * @param trustManager the {@link TwoWayTrustManager} to use for the SSL context
   * @return the created context, or null if an error occurred.
   */
  public final SSLContext createSslContext(X509TrustManager trustManager) {
    SSLContext sslContext = null;

    try {
      // The provider is installed before the context is requested, on every call.
      SkyKeyStoreProvider.installAsDefault();
      sslContext = SSLContext.getInstance("TLS");
    } catch (NoSuchAlgorithmException e) {
      LogFacade.errorWithThrowable("TwoWayAuthenticationSSLContext", e, "getSSLContext");
      return sslContext;
    }

    try {
      // One key manager and one trust manager; a null SecureRandom lets the default source be
      // used. The key manager takes the same environment flag, so test or prod alias follows it.
      sslContext.init(new KeyManager[]{new TwoWayKeyManager(testEnvironment)},
          new TrustManager[]{trustManager},
          null);
    } catch (KeyManagementException e) {
      LogFacade.errorWithThrowable("TwoWayAuthenticationSSLContext", e, "getSSLContext");
    }

    return sslContext;
  }


  /*
   * Resolves the trust manager mode based on the endpoint type and environment.
   */
  public final int resolveMode(int endpointType, boolean internal) {
    int trustManagerMode;

    // Endpoint type 1 gives mode 1 (internal) or 2; any other type gives 100 or 101. For example,
    // resolveMode(1, true) returns 1 and resolveMode(0, false) returns 101.
    if (endpointType == 1) {
      trustManagerMode = internal ? 1
          : 2;
    } else {
      trustManagerMode = internal ? 100
        : 101;

    }
    return trustManagerMode;
  }
}
