package crypto.keys;

import org.bouncycastle.util.Arrays;

public class PublicKeyParameters extends KeyWithParameters {
    public final byte[] seed;
    public final byte[] t1;
    public final byte[] s1;
    public final byte[] tr;

    /**
     * The seed, t1, s1 and tr arrays pass through Arrays.clone when stored and again in each
     * getter, while the public fields expose the stored arrays directly.
     */
    public PublicKeyParameters(SignatureParameters param, byte[] seed, byte[] t1, byte[] s1, byte[] tr) {
        super(false, param);
        this.seed = Arrays.clone(seed);
        this.t1 = Arrays.clone(t1);
        this.s1 = Arrays.clone(s1);
        this.tr = Arrays.clone(tr);
    }

    public byte[] getSeed() {
        return Arrays.clone(seed);
    }

    public byte[] getTr() {
        return Arrays.clone(tr);
    }

    public byte[] getT1() {
        return Arrays.clone(t1);
    }

    public byte[] getS1() {
        return Arrays.clone(s1);
    }

}
