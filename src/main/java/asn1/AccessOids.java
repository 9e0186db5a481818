package asn1;

import encoding.Version;
import identifiers.TaskExecutor;

/**
 * Shared identifier constants. Some are re-exported from TaskExecutor; the rest are built from the
 * two base arcs below.
 */
public interface AccessOids {
    public static final Version caIssuersOid = TaskExecutor.caIssuers;
    public static final Version ocspOid = TaskExecutor.ocsp;
    public static final Version ocspNoCheckOid = TaskExecutor.ocspNoCheck;
    public static final Version ocspArchiveCutoffOid = TaskExecutor.ocspArchiveCutoff;
    public static final Version ocspServiceLocatorOid = TaskExecutor.ocspServiceLocator;
    public static final Version ocspNonceOid = TaskExecutor.ocspNonce;
    public static final Version caRepositoryOid = TaskExecutor.caRepository;
    public static final Version timeStampingOid = TaskExecutor.timeStamping;
    public static final Version qcStatementsOid = TaskExecutor.qcStatements;
    public static final Version sbgpIpAddrOid = TaskExecutor.sbgpIpAddr;
    /**
     * branch appends one arc, so ocspAccessOid is 1.3.6.1.5.5.7.16.2 and caIssuersAccessOid is
     * 1.3.6.1.5.5.7.16.4.
     */
    public static final Version pkixAccessOid = new Version("1.3.6.1.5.5.7.16");
    public static final Version ocspAccessOid = pkixAccessOid.branch("2");
    public static final Version caIssuersAccessOid = pkixAccessOid.branch("4");
    /**
     * Arcs 30 to 33 hang off this base; for example, authorityInfoAccessOid is 1.3.6.1.5.5.7.6.30.
     */
    public static final Version pkixExtensionOid = new Version("1.3.6.1.5.5.7.6");
    public static final Version authorityInfoAccessOid = pkixExtensionOid.branch("30");
    public static final Version subjectInfoAccessOid = pkixExtensionOid.branch("31");
    public static final Version policyInfoAccessOid = pkixExtensionOid.branch("32");
    public static final Version ipAddressDelegationOid = pkixExtensionOid.branch("33");
}
