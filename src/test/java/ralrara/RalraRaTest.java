package ralrara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.jce.spec.ECNamedCurveSpec;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.junit.Test;

public class RalraRaTest {
  @Test
  public void convertsNamedJcaSpecToCanonicalCurve() {
    ECNamedCurveParameterSpec bc = ECNamedCurveTable.getParameterSpec("secp256r1");
    ECNamedCurveSpec jca = new ECNamedCurveSpec("secp256r1", bc.getCurve(), bc.getG(), bc.getN(), bc.getH(), bc.getSeed());

    ECParameterSpec back = RalraRa.toDomainParameters(jca);
    assertEquals("secp256r1", ((ECNamedCurveParameterSpec) back).getName());
    assertSame(CustomNamedCurves.getByName("secp256r1").getCurve(), back.getCurve());
    assertEquals(bc.getG().normalize(), back.getG().normalize());
  }
}
