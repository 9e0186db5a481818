package crypto.params;

import crypto.keys.KemParameters;

/**
 * An NTRU parameter set of the KEM keys: the degree n, log2 of the modulus q, and the byte lengths
 * of the seed, the PRF key and the shared key.
 */
public abstract class BaseKemParameters implements KemParameters {
    public final int n;
    public final int logQ;
    public final int seedBytes;
    public final int prfKeyBytes;
    public final int sharedKeyBytes;

    protected BaseKemParameters(int n, int logQ, int seedBytes, int prfKeyBytes, int sharedKeyBytes) {
        this.n = n;
        this.logQ = logQ;
        this.seedBytes = seedBytes;
        this.prfKeyBytes = prfKeyBytes;
        this.sharedKeyBytes = sharedKeyBytes;
    }
}
