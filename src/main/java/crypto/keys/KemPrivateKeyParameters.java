package crypto.keys;

import util.ByteArrays;

public class KemPrivateKeyParameters extends KemKeyWithParameters {

    public final byte[] publicKey;

    public KemPrivateKeyParameters(KemParameters param, byte[] publicKey) {
        super(false, param);
        this.publicKey = ByteArrays.copy(publicKey);
    }

    /**
     * Returns ByteArrays.copy of the array given to the constructor, nothing more.
     */
    public byte[] getEncoded() {
        return ByteArrays.copy(publicKey);
    }

}
