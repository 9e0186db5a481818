package crypto.keys;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

/**
 * Base of the KEM key classes; the KemParameters are fixed at construction.
 */
public class KemKeyWithParameters extends AsymmetricKeyParameter {
    public final KemParameters parameters;

    public KemKeyWithParameters(boolean isPrivate, KemParameters parameters) {
        super(isPrivate);
        this.parameters = parameters;
    }

    public KemParameters getParameters() {
        return this.parameters;
    }

}
