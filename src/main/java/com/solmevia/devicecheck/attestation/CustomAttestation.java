/*
 * Decodes a custom attestation record carried in an X.509 certificate extension into typed parts.
 * The constructor reads the extension by its OID, unwraps the ASN.1 octet string as UTF-8 text and
 * parses that JSON with Gson into a KeyExtension. It then copies the version and challenge, and
 * wraps the three nested maps in KeyBaseInfo, AttestKeyAttributes and EnvironmentInfo. Every field
 * is final and is set only in the constructor.
 */
package com.solmevia.devicecheck.attestation;

import com.google.gson.Gson;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;

public class CustomAttestation{

    static final String CUSTOM_KEY_DESCRIPTION_OID = "1.3.6.1.4.1.59199.4.0";

    private final String attestationVersion;
    private final String challenge;
    private final KeyBaseInfo keyBaseInfo;
    private final AttestKeyAttributes keyAttirbutes;
    private final EnvironmentInfo environmentInfo;

    /**
     * All three nested sections must be present in the JSON: a missing one yields a null map, and
     * the wrapper's first map lookup throws NullPointerException.
     */
    public CustomAttestation(X509Certificate x509Certificate) throws CertificateParsingException{
        KeyExtension keyExtension = getCustomAttestation(x509Certificate);
        attestationVersion = keyExtension.getVersion();
        challenge = keyExtension.getChallenge();
        keyBaseInfo = new KeyBaseInfo(keyExtension.getKeyBaseInfo());
        keyAttirbutes = new AttestKeyAttributes(keyExtension.getKeyAttributes());
        environmentInfo = new EnvironmentInfo(keyExtension.getEnvironmentInfo());
    }
    private KeyExtension getCustomAttestation(X509Certificate x509Certificate) throws CertificateParsingException {
        byte[] certBytes = x509Certificate.getExtensionValue(CUSTOM_KEY_DESCRIPTION_OID);
        String customInfo = Asn1Utils.getStringFromAsn1OctetStreamAssumingUTF8(
                Asn1Utils.getAsn1EncodableFromBytes(certBytes));
        // Skip any prefix before the JSON object
        if (!customInfo.startsWith("{")) {
            // For the text "xx{...}", indexOf gives 2 and the substring keeps "{...}". Text with
            // no "{" gives -1, and substring then throws StringIndexOutOfBoundsException.
            customInfo = customInfo.substring(customInfo.indexOf("{"));
        }
        Gson gs = new Gson();
        return gs.fromJson(customInfo, KeyExtension.class);
    }

    public String getAttestationVersion() {
        return attestationVersion;
    }

    public String getChallenge() {
        return challenge;
    }

    public EnvironmentInfo getEnvironmentInfo() {
        return environmentInfo;
    }

    public AttestKeyAttributes getKeyAttirbutes() {
        return keyAttirbutes;
    }

    public KeyBaseInfo getKeyBaseInfo() {
        return keyBaseInfo;
    }

    @Override
    public String toString(){
        return  "Extension" +
                " type: " + getClass() +
                "\nAttest version: " + attestationVersion +
                "\nchallenge: " + challenge +
                "\nkeyBaseInfo: " + keyBaseInfo +
                "\nkeyAttributes: " +keyAttirbutes +
                "\nenvironmentInfo: " +environmentInfo;
    }
}
