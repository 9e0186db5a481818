package decoder;

import static org.junit.Assert.assertEquals;

import com.google.zxing.common.BitArray;

import org.junit.Test;

public class GeneralFieldDecoderTest {
  @Test
  public void decodesNumericGs1Field() throws Exception {
    // "0112345678901231" as numeric pairs: each pair d1,d2 is the 7-bit value d1 * 11 + d2 + 8
    String digits = "0112345678901231";
    BitArray bits = new BitArray();
    for (int i = 0; i < digits.length(); i += 2) {
      bits.appendBits((digits.charAt(i) - '0') * 11 + (digits.charAt(i + 1) - '0') + 8, 7);
    }
    assertEquals("(01)12345678901231", new GeneralFieldDecoder(bits).decodeAll(new StringBuilder(), 0));
  }
}
