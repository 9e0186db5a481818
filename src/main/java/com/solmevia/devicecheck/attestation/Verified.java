/*
 * Result record that pairs a version, security level, purpose and application ID with an integer
 * of verify flags. The four strings are final and visible within the package, while verifyFlags
 * stays mutable.
 */
package com.solmevia.devicecheck.attestation;

public class Verified {

    final String version;
    final String securityLevel;
    final String applicationID;
    final String purpose;
    int verifyFlags;

    /**
     * Takes purpose before applicationID, the reverse of the field order, so positional callers
     * must follow this signature.
     */
    public Verified(String version, String securityLevel, String purpose, String applicationID, int verifyFlags){
        this.version = version;
        this.securityLevel = securityLevel;
        this.purpose = purpose;
        this.applicationID = applicationID;
        this.verifyFlags = verifyFlags;
    }

    public String getApplicationID() {
        return applicationID;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getSecurityLevel() {
        return securityLevel;
    }

    public int getVerifyFlags() {
        return verifyFlags;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString(){
        return  "New device info is as below:\n version: " + version +
                "\n securityLevel: " + securityLevel +
                "\n purpose: " + purpose +
                "\n applicationID: " + applicationID;
    }
}
