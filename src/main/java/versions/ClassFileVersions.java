/*
 * Declares ASN.1 object identifiers as shared constants: two roots are parsed from dotted strings,
 * and the others come from branch, which appends arcs, so VERSION_49 is 1.0.10118.3.0.49.
 */
package versions;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface ClassFileVersions {

  ASN1ObjectIdentifier VERSION_1_0_10118 = new ASN1ObjectIdentifier("1.0.10118");

  ASN1ObjectIdentifier VERSION_3_0 = VERSION_1_0_10118.branch("3.0");

  ASN1ObjectIdentifier VERSION_49 = VERSION_3_0.branch("49");

  ASN1ObjectIdentifier VERSION_50 = VERSION_3_0.branch("50");

  ASN1ObjectIdentifier VERSION_55 = VERSION_3_0.branch("55");

  ASN1ObjectIdentifier VERSION_1_0_18033_2 = new ASN1ObjectIdentifier("1.0.18033.2");

  ASN1ObjectIdentifier VERSION_1_2 = VERSION_1_0_18033_2.branch("1.2");

  ASN1ObjectIdentifier VERSION_2_4 = VERSION_1_0_18033_2.branch("2.4");
}
