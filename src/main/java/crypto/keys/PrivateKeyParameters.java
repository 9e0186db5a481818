package crypto.keys;

import org.bouncycastle.util.Arrays;

public class PrivateKeyParameters extends KeyWithParameters {
    public final byte[] seed;
    public final byte[] secret;

    // The first 32 bytes are the seed, the rest is the secret part
    public PrivateKeyParameters(SignatureParameters parameters, byte[] encoded) {
        super(true, parameters);
        this.seed = Arrays.copyOfRange(encoded, 0, 32);
        // The secret starts where the seed ends, so the two parts together cover the whole input.
        this.secret = Arrays.copyOfRange(encoded, this.seed.length, encoded.length);
    }

    /**
     * Rebuilds the layout the constructor splits. The buffer length comes from the parameters, so
     * longer parts make System.arraycopy throw and shorter ones leave trailing zero bytes.
     */
    public byte[] getEncoded() {
        byte[] encoded = new byte[getParameters().getEncodedLength()];
        byte[] seedBytes = this.seed;
        System.arraycopy(seedBytes, 0, encoded, 0, seedBytes.length);
        byte[] secretBytes = this.secret;
        System.arraycopy(secretBytes, 0, encoded, this.seed.length, secretBytes.length);
        return encoded;
    }
}
