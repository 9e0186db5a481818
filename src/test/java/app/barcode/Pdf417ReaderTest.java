package app.barcode;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Writer;

import org.junit.Test;

public class Pdf417ReaderTest {
  @Test
  public void decodesWrittenSymbol() throws Exception {
    BitMatrix m = new PDF417Writer().encode("transfer 1.2.8", BarcodeFormat.PDF_417, 400, 200);
    int[] pixels = new int[m.getWidth() * m.getHeight()];
    for (int y = 0; y < m.getHeight(); y++) {
      for (int x = 0; x < m.getWidth(); x++) {
        pixels[y * m.getWidth() + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
      }
    }
    BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(m.getWidth(), m.getHeight(), pixels)));
    assertEquals("transfer 1.2.8", new Pdf417Reader().decode(image).getText());
  }
}
