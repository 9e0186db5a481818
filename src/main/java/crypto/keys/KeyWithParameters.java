package crypto.keys;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

/**
 * Base of PublicKeyParameters and PrivateKeyParameters; the parameter set is fixed at
 * construction.
 */
public class KeyWithParameters
        extends AsymmetricKeyParameter {
    public final SignatureParameters parameters;

    public KeyWithParameters(boolean isPrivate, SignatureParameters parameters) {
        super(isPrivate);
        this.parameters = parameters;
    }

    public SignatureParameters getParameters() {
        return parameters;
    }
}
