package crypto.params;

/**
 * The only set here with 12 as second argument; the third and fourth stay 32.
 */
public class Parameters821 extends BaseSignatureParameters {
    public Parameters821() {
        super(821, 12, 32, 32, 32);
    }

}
