package android.security.solmevia.keystore;

/**
 * Has only static members; the private constructor below throws RuntimeException, so no instance
 * can be made.
 */
public class SkyKeyStoreProvider {
    /**
     * Constructs a new instance of SkyKeyStoreProvider.
     */
    private SkyKeyStoreProvider() {
        // Throws unconditionally, which also stops reflective construction.
        throw new RuntimeException("Stub!");
    }

    /**
     * Installs SkyKeyStore providers. Off the vendor's phone: the key store stand-in (stubs/).
     */
    public static void install() {
        StandInKeyStore.install();
    }

    /**
     * Installs SkyKeyStore providers as the default.
     */
    public static void installAsDefault() {
        StandInKeyStore.install();
    }
}
