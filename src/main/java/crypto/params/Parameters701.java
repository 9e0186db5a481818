package crypto.params;

/**
 * Extends BaseKemParameters rather than BaseSignatureParameters; each instance passes the same
 * fixed values.
 */
public class Parameters701 extends BaseKemParameters {
    public Parameters701() {
        super(701, 13, 32, 32, 24);
    }

}
