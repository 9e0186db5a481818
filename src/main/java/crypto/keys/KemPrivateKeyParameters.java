package crypto.keys;

import org.bouncycastle.util.Arrays;

public class KemPrivateKeyParameters extends KemKeyWithParameters {

    public final byte[] publicKey;

    public KemPrivateKeyParameters(KemParameters param, byte[] publicKey) {
        super(true, param);
        this.publicKey = Arrays.clone(publicKey);
    }

    /**
     * Returns Arrays.clone of the array given to the constructor, nothing more.
     */
    public byte[] getEncoded() {
        return Arrays.clone(publicKey);
    }

}
