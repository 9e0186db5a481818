package crypto.params;

/**
 * Each instance passes the same fixed values; only the first and last differ from Parameters677.
 */
public class Parameters509 extends BaseSignatureParameters {
    public Parameters509() {
        super(509, 11, 32, 32, 16);
    }
}
