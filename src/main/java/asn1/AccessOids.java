/*
 * Collects object identifiers as constants so that AccessDescription, which implements this
 * interface, can use them unqualified. The first ten are taken from static fields of TaskExecutor;
 * the rest are built here from two base arcs, 1.3.6.1.5.5.7.16 extended with 2 and 4, and
 * 1.3.6.1.5.5.7.6 extended with 30 through 33.
 */
package asn1;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import identifiers.TaskExecutor;

public interface AccessOids {
    /**
     * These are not compile-time constants, so initializing this interface reads TaskExecutor's
     * fields and triggers that class's initialization first.
     */
    public static final ASN1ObjectIdentifier caIssuersOid = TaskExecutor.caIssuers;
    public static final ASN1ObjectIdentifier ocspOid = TaskExecutor.ocsp;
    public static final ASN1ObjectIdentifier ocspNoCheckOid = TaskExecutor.ocspNoCheck;
    public static final ASN1ObjectIdentifier ocspArchiveCutoffOid = TaskExecutor.ocspArchiveCutoff;
    public static final ASN1ObjectIdentifier ocspServiceLocatorOid = TaskExecutor.ocspServiceLocator;
    public static final ASN1ObjectIdentifier ocspNonceOid = TaskExecutor.ocspNonce;
    public static final ASN1ObjectIdentifier caRepositoryOid = TaskExecutor.caRepository;
    public static final ASN1ObjectIdentifier timeStampingOid = TaskExecutor.timeStamping;
    public static final ASN1ObjectIdentifier qcStatementsOid = TaskExecutor.qcStatements;
    public static final ASN1ObjectIdentifier sbgpIpAddrOid = TaskExecutor.sbgpIpAddr;
    /**
     * branch appends one arc, so ocspAccessOid below is 1.3.6.1.5.5.7.16.2 and caIssuersAccessOid
     * is 1.3.6.1.5.5.7.16.4.
     */
    public static final ASN1ObjectIdentifier pkixAccessOid = new ASN1ObjectIdentifier("1.3.6.1.5.5.7.16");
    public static final ASN1ObjectIdentifier ocspAccessOid = pkixAccessOid.branch("2");
    public static final ASN1ObjectIdentifier caIssuersAccessOid = pkixAccessOid.branch("4");
    public static final ASN1ObjectIdentifier pkixExtensionOid = new ASN1ObjectIdentifier("1.3.6.1.5.5.7.6");
    public static final ASN1ObjectIdentifier authorityInfoAccessOid = pkixExtensionOid.branch("30");
    public static final ASN1ObjectIdentifier subjectInfoAccessOid = pkixExtensionOid.branch("31");
    public static final ASN1ObjectIdentifier policyInfoAccessOid = pkixExtensionOid.branch("32");
    public static final ASN1ObjectIdentifier ipAddressDelegationOid = pkixExtensionOid.branch("33");
}
