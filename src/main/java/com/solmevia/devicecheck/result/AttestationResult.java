/*
 * Holds an int device-certificate status and a Verified object, both set once by the constructor;
 * the status is read through a getter.
 */
package com.solmevia.devicecheck.result;

import com.solmevia.devicecheck.attestation.Verified;

public class AttestationResult extends BasicResult {
    //设备证书验证结果
    private int attestResult;
    private Verified env;

    public AttestationResult(int attestResult, Verified env) {
        this.attestResult = attestResult;
        this.env = env;
    }

    public int getAttestResult() {
        return this.attestResult;
    }

    /**
     * Delegates entirely to the Verified object, so it throws NullPointerException if env was null
     * at construction.
     */
    @Override
    public String toString(){
        return env.toString();
    }
}
