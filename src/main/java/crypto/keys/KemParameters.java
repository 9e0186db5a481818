package crypto.keys;

/**
 * Parameter set of the KEM keys.
 */
public interface KemParameters {
}
