package crypto.keys;

import util.ByteArrays;

public class KemPublicKeyParameters extends KemKeyWithParameters {
    public final byte[] seed;
    public final byte[] t1;
    public final byte[] s1;
    public final byte[] s2;
    public final byte[] tr;

    /**
     * Same layout as PublicKeyParameters plus an s2 array. Each array passes through
     * ByteArrays.copy when stored and in its getter; the public fields expose the stored arrays.
     */
    public KemPublicKeyParameters(KemParameters param, byte[] seed, byte[] t1, byte[] s1, byte[] s2, byte[] tr) {
        super(true, param);
        this.seed = ByteArrays.copy(seed);
        this.t1 = ByteArrays.copy(t1);
        this.s1 = ByteArrays.copy(s1);
        this.s2 = ByteArrays.copy(s2);
        this.tr = ByteArrays.copy(tr);
    }

    public byte[] getSeed() {
        return ByteArrays.copy(seed);
    }

    public byte[] getT1() {
        return ByteArrays.copy(t1);
    }

    public byte[] getTr() {
        return ByteArrays.copy(tr);
    }

    public byte[] getS1() {
        return ByteArrays.copy(s1);
    }

    public byte[] getS2() {
        return ByteArrays.copy(s2);
    }
}
