package crypto.params;

/**
 * Shares the second, third and fourth arguments with Parameters509; the first and last differ.
 */
public class Parameters677 extends BaseSignatureParameters {
    public Parameters677() {
        super(677, 11, 32, 32, 24);
    }


}
