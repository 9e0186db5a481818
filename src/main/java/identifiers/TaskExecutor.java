package identifiers;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;

/**
 * PKIX access-method and extension identifiers re-exported by asn1.AccessOids.
 */
public interface TaskExecutor {
    ASN1ObjectIdentifier caIssuers = X509ObjectIdentifiers.id_ad_caIssuers;
    ASN1ObjectIdentifier ocsp = X509ObjectIdentifiers.id_ad_ocsp;
    ASN1ObjectIdentifier ocspNoCheck = OCSPObjectIdentifiers.id_pkix_ocsp_nocheck;
    ASN1ObjectIdentifier ocspArchiveCutoff = OCSPObjectIdentifiers.id_pkix_ocsp_archive_cutoff;
    ASN1ObjectIdentifier ocspServiceLocator = OCSPObjectIdentifiers.id_pkix_ocsp_service_locator;
    ASN1ObjectIdentifier ocspNonce = OCSPObjectIdentifiers.id_pkix_ocsp_nonce;
    ASN1ObjectIdentifier caRepository = X509ObjectIdentifiers.id_ad.branch("5");
    ASN1ObjectIdentifier timeStamping = X509ObjectIdentifiers.id_ad.branch("3");
    ASN1ObjectIdentifier qcStatements = Extension.qCStatements;
    ASN1ObjectIdentifier sbgpIpAddr = X509ObjectIdentifiers.id_pe.branch("7");
}
