package asn1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.oids.OidRegistry;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.junit.Test;

public class AccessDescriptionTest {
  @Test
  public void parsesAndPrintsAccessMethodOid() throws Exception {
    ASN1EncodableVector v = new ASN1EncodableVector();
    v.add(new ASN1ObjectIdentifier("1.3.6.1.5.5.7.48.1"));
    v.add(new DERTaggedObject(0, new DERIA5String("http://ocsp.example")));
    byte[] der = new DERSequence(v).getEncoded(ASN1Encoding.DER);

    AccessDescription ad = AccessDescription.getInstance(ASN1Primitive.fromByteArray(der));
    assertEquals(AccessOids.ocspOid, ad.accessMethod);
    assertEquals("1.3.6.1.5.5.7.48.1", ad.accessMethod.toString());
    assertEquals("http://ocsp.example", ad.accessLocation.toString());
    assertArrayEquals(der, ad.getEncoded(ASN1Encoding.DER));

    assertEquals("1.3.6.1.5.5.7.6.30", AccessOids.authorityInfoAccessOid.getId());
    assertEquals("0.4.0.127.0.7.1.1.5.1.1.1", OidRegistry.leafNumOneAP.getId());
  }
}
