package crypto.keys;

import org.bouncycastle.util.Arrays;

public class KemPublicKeyParameters extends KemKeyWithParameters {
    public final byte[] seed;
    public final byte[] t1;
    public final byte[] s1;
    public final byte[] s2;
    public final byte[] tr;

    /**
     * Same layout as PublicKeyParameters plus an s2 array. Each array passes through
     * Arrays.clone when stored and in its getter; the public fields expose the stored arrays.
     */
    public KemPublicKeyParameters(KemParameters param, byte[] seed, byte[] t1, byte[] s1, byte[] s2, byte[] tr) {
        super(false, param);
        this.seed = Arrays.clone(seed);
        this.t1 = Arrays.clone(t1);
        this.s1 = Arrays.clone(s1);
        this.s2 = Arrays.clone(s2);
        this.tr = Arrays.clone(tr);
    }

    public byte[] getSeed() {
        return Arrays.clone(seed);
    }

    public byte[] getT1() {
        return Arrays.clone(t1);
    }

    public byte[] getTr() {
        return Arrays.clone(tr);
    }

    public byte[] getS1() {
        return Arrays.clone(s1);
    }

    public byte[] getS2() {
        return Arrays.clone(s2);
    }
}
