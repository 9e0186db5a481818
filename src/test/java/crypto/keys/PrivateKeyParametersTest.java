package crypto.keys;

import static org.junit.Assert.assertArrayEquals;

import crypto.params.Parameters509;
import crypto.params.Parameters677;
import crypto.params.Parameters821;

import java.util.Random;

import org.junit.Test;

public class PrivateKeyParametersTest {
    /** A private key of each NTRU set's size (935, 1234 and 1590 bytes) splits and encodes back whole. */
    @Test
    public void privateKeyEncodesBackToItsSetsLength() {
        SignatureParameters[] sets = {new Parameters509(), new Parameters677(), new Parameters821()};
        int[] lengths = {935, 1234, 1590};
        for (int i = 0; i < sets.length; i++) {
            byte[] encoded = new byte[lengths[i]];
            new Random(i).nextBytes(encoded);
            assertArrayEquals(encoded, new PrivateKeyParameters(sets[i], encoded).getEncoded());
        }
    }
}
