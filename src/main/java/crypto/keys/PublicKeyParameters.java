package crypto.keys;

import util.ByteArrays;

public class PublicKeyParameters extends KeyWithParameters {
    public final byte[] seed;
    public final byte[] t1;
    public final byte[] s1;
    public final byte[] tr;

    /**
     * The seed, t1, s1 and tr arrays pass through ByteArrays.copy when stored and again in each
     * getter, while the public fields expose the stored arrays directly.
     */
    public PublicKeyParameters(SignatureParameters param, byte[] seed, byte[] t1, byte[] s1, byte[] tr) {
        super(true, param);
        this.seed = ByteArrays.copy(seed);
        this.t1 = ByteArrays.copy(t1);
        this.s1 = ByteArrays.copy(s1);
        this.tr = ByteArrays.copy(tr);
    }

    public byte[] getSeed() {
        return ByteArrays.copy(seed);
    }

    public byte[] getTr() {
        return ByteArrays.copy(tr);
    }

    public byte[] getT1() {
        return ByteArrays.copy(t1);
    }

    public byte[] getS1() {
        return ByteArrays.copy(s1);
    }

}
