/*
 * Builds a tree of ASN.1 object identifiers in which each constant extends an earlier one with
 * branch(). The tree runs branchB → branchC → branchD, which has leaves 1 to 6 and 8 to 11, and
 * branchC → branchE → leafNumOneP and branchF. Constants must stay in declaration order, because
 * an initializer that names a later field is an illegal forward reference.
 */
package app.oids;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

// Object identifiers under the 0.4.0.127.0.7 arc
public interface OidRegistry {
    public static final ASN1ObjectIdentifier branchB = new ASN1ObjectIdentifier("0.4.0.127.0.7");

    /**
     * Gives 0.4.0.127.0.7.1.1, so branchC is also leafNumOneA.branch("1").
     */
    public static final ASN1ObjectIdentifier branchC = branchB.branch("1.1");

    public static final ASN1ObjectIdentifier branchD = branchC.branch("4.1");

    public static final ASN1ObjectIdentifier leafNumOneC = branchD.branch("1");

    public static final ASN1ObjectIdentifier leafNumTwoC = branchD.branch("2");

    public static final ASN1ObjectIdentifier leafNumThreeC = branchD.branch("3");

    public static final ASN1ObjectIdentifier leafNumFourC = branchD.branch("4");

    public static final ASN1ObjectIdentifier leafNumFiveC = branchD.branch("5");

    public static final ASN1ObjectIdentifier leafNumSixC = branchD.branch("6");

    public static final ASN1ObjectIdentifier leafNumEightC = branchD.branch("8");

    public static final ASN1ObjectIdentifier leafNumNineC = branchD.branch("9");

    public static final ASN1ObjectIdentifier leafNumTenC = branchD.branch("10");

    public static final ASN1ObjectIdentifier leafNumElevenC = branchD.branch("11");

    public static final ASN1ObjectIdentifier leafNumOneA = branchB.branch("1");

    /**
     * Gives 0.4.0.127.0.7.1.1.5.1.
     */
    public static final ASN1ObjectIdentifier branchE = branchC.branch("5.1");

    public static final ASN1ObjectIdentifier leafNumOneP = branchE.branch("1");

    /**
     * leafNumOneAP through leafNumSixP sit under leafNumOneP, not under branchE: leafNumTwoP is
     * 0.4.0.127.0.7.1.1.5.1.1.2.
     */
    public static final ASN1ObjectIdentifier leafNumOneAP = leafNumOneP.branch("1");

    public static final ASN1ObjectIdentifier leafNumTwoP = leafNumOneP.branch("2");

    public static final ASN1ObjectIdentifier leafNumThreeP = leafNumOneP.branch("3");

    public static final ASN1ObjectIdentifier leafNumFourP = leafNumOneP.branch("4");

    public static final ASN1ObjectIdentifier leafNumFiveP = leafNumOneP.branch("5");

    public static final ASN1ObjectIdentifier leafNumSixP = leafNumOneP.branch("6");

    public static final ASN1ObjectIdentifier branchF = branchE.branch("2");

    /**
     * The W leaves are 0.4.0.127.0.7.1.1.5.1.2.1 to .4.
     */
    public static final ASN1ObjectIdentifier leafNumOneW = branchF.branch("1");

    public static final ASN1ObjectIdentifier leafNumTwoW = branchF.branch("2");

    public static final ASN1ObjectIdentifier leafNumThreeW = branchF.branch("3");

    public static final ASN1ObjectIdentifier leafNumFourW = branchF.branch("4");
}
