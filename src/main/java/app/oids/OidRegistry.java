package app.oids;

import asn1.ObjectIdentifier;

// Object identifiers under the 0.4.0.127.0.7 arc
public interface OidRegistry {
    /**
     * Interface fields are static and initialised in declaration order, so each parent must be
     * declared before its branches.
     */
    public static final ObjectIdentifier branchB = new ObjectIdentifier("0.4.0.127.0.7");

    /**
     * Full value 0.4.0.127.0.7.1.1.
     */
    public static final ObjectIdentifier branchC = branchB.branch("1.1");

    /**
     * Full value 0.4.0.127.0.7.1.1.4.1; its leaves append 1 to 11, with 7 not defined.
     */
    public static final ObjectIdentifier branchD = branchC.branch("4.1");

    public static final ObjectIdentifier leafNumOneC = branchD.branch("1");

    public static final ObjectIdentifier leafNumTwoC = branchD.branch("2");

    public static final ObjectIdentifier leafNumThreeC = branchD.branch("3");

    public static final ObjectIdentifier leafNumFourC = branchD.branch("4");

    public static final ObjectIdentifier leafNumFiveC = branchD.branch("5");

    public static final ObjectIdentifier leafNumSixC = branchD.branch("6");

    public static final ObjectIdentifier leafNumEightC = branchD.branch("8");

    public static final ObjectIdentifier leafNumNineC = branchD.branch("9");

    public static final ObjectIdentifier leafNumTenC = branchD.branch("10");

    public static final ObjectIdentifier leafNumElevenC = branchD.branch("11");

    /**
     * 0.4.0.127.0.7.1, a prefix of branchC rather than a sibling.
     */
    public static final ObjectIdentifier leafNumOneA = branchB.branch("1");

    /**
     * Full value 0.4.0.127.0.7.1.1.5.1.
     */
    public static final ObjectIdentifier branchE = branchC.branch("5.1");

    public static final ObjectIdentifier leafNumOneP = branchE.branch("1");

    /**
     * 0.4.0.127.0.7.1.1.5.1.1.1; the following leaves end in 2 to 6 under the same parent.
     */
    public static final ObjectIdentifier leafNumOneAP = leafNumOneP.branch("1");

    public static final ObjectIdentifier leafNumTwoP = leafNumOneP.branch("2");

    public static final ObjectIdentifier leafNumThreeP = leafNumOneP.branch("3");

    public static final ObjectIdentifier leafNumFourP = leafNumOneP.branch("4");

    public static final ObjectIdentifier leafNumFiveP = leafNumOneP.branch("5");

    public static final ObjectIdentifier leafNumSixP = leafNumOneP.branch("6");

    /**
     * Full value 0.4.0.127.0.7.1.1.5.2; its leaves append 1 to 4.
     */
    public static final ObjectIdentifier branchF = branchE.branch("2");

    public static final ObjectIdentifier leafNumOneW = branchF.branch("1");

    public static final ObjectIdentifier leafNumTwoW = branchF.branch("2");

    public static final ObjectIdentifier leafNumThreeW = branchF.branch("3");

    public static final ObjectIdentifier leafNumFourW = branchF.branch("4");
}
