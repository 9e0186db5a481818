package crypto.params;

import crypto.keys.SignatureParameters;

/**
 * An NTRU parameter set of the signature keys: the degree n, log2 of the modulus q, and the byte
 * lengths of the seed, the PRF key and the shared key. An encoded private key is as long as the
 * set's NTRU private key: the two packed trinary polynomials, the packed public polynomial and the
 * PRF key.
 */
public abstract class BaseSignatureParameters implements SignatureParameters {
    public final int n;
    public final int logQ;
    public final int seedBytes;
    public final int prfKeyBytes;
    public final int sharedKeyBytes;

    protected BaseSignatureParameters(int n, int logQ, int seedBytes, int prfKeyBytes, int sharedKeyBytes) {
        this.n = n;
        this.logQ = logQ;
        this.seedBytes = seedBytes;
        this.prfKeyBytes = prfKeyBytes;
        this.sharedKeyBytes = sharedKeyBytes;
    }

    /**
     * A polynomial of degree n - 1 with coefficients in {-1, 0, 1} packs five coefficients a
     * byte; one modulo q packs logQ bits a coefficient.
     */
    @Override
    public int getEncodedLength() {
        int trinaryBytes = (n - 1 + 4) / 5;
        int publicBytes = (logQ * (n - 1) + 7) / 8;
        return 2 * trinaryBytes + publicBytes + prfKeyBytes;
    }
}
