package com.solmevia.devicecheck.attestation;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateParsingException;

/**
 * Reads the DER value that X509Certificate.getExtensionValue returns.
 */
public class Asn1Utils {

    public static ASN1Encodable getAsn1EncodableFromBytes(byte[] bytes) throws CertificateParsingException {
        if (bytes == null) {
            throw new CertificateParsingException("No custom attestation extension");
        }
        try (ASN1InputStream in = new ASN1InputStream(bytes)) {
            return in.readObject();
        } catch (IOException e) {
            throw new CertificateParsingException("Failed to parse Encodable", e);
        }
    }

    public static String getStringFromAsn1OctetStreamAssumingUTF8(ASN1Encodable encodable) throws CertificateParsingException {
        if (!(encodable instanceof ASN1OctetString)) {
            throw new CertificateParsingException("Expected octet string, found " + encodable);
        }
        return new String(((ASN1OctetString) encodable).getOctets(), StandardCharsets.UTF_8);
    }
}
