package crypto.keys;

/**
 * Parameter set of the signature keys; fixes the length of an encoded private key.
 */
public interface SignatureParameters {
    int getEncodedLength();
}
