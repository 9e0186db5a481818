/*
 * Holds an int device-certificate status and a boolean agreement-certificate outcome, both fixed
 * once in the constructor and read back through getters; unlike AttestationResult, it does not
 * override toString.
 */
package com.solmevia.devicecheck.result;

import com.solmevia.devicecheck.attestation.Verified;

public class AgreementResult extends BasicResult {
    private int attestResult;
    private boolean agreementResult;
    private Verified env;

    public AgreementResult(int attestResult, boolean agreementResult, Verified env) {
        this.attestResult = attestResult;
        this.agreementResult = agreementResult;
        this.env = env;
    }

    //协商证书验证结果
    public boolean getAgreementResult() {
        return this.agreementResult;
    }

    //设备证书验证结果
    public int getAttestResult() {
        return this.attestResult;
    }
}
