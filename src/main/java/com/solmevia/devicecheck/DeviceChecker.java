/*
 * Runs a two-device attestation and key-agreement exchange and keeps the state between its steps.
 * The side using code 1 calls generateAttestation, which builds a sequence from a fresh attest key
 * and a sign-and-agreement key and remembers its builder with a new random challenge2. The other
 * side passes that sequence to handleAttestation with code 3, which parses and keeps it, then
 * calls keyAgreement to answer with a code 2 sequence keyed to the peer's challenge2. The first
 * side checks that answer with handleKeyAgreement against its own remembered challenge2. Session
 * keys and secret data are stored through KeyOrCertificateUtil and SecDataManagerStub.
 */
package com.solmevia.devicecheck;

import android.app.AppGlobals;
import android.content.Context;
import android.os.Bundle;
import android.security.solmevia.secdata.SecData;
import android.security.solmevia.secdata.SecDataManagerStub;
import android.util.Log;

import com.solmevia.devicecheck.exception.DeviceAttestCertException;
import com.solmevia.devicecheck.exception.DeviceCheckCommonException;
import com.solmevia.devicecheck.result.AgreementResult;
import com.solmevia.devicecheck.result.AttestationResult;
import com.solmevia.devicecheck.result.BasicResult;
import com.solmevia.devicecheck.utils.AttestAgreementUtil;
import com.solmevia.devicecheck.utils.DataTrackUtils;
import com.solmevia.devicecheck.utils.KeyOrCertificateUtil;
import com.solmevia.devicecheck.utils.SecureRandomUtils;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.DataFormatException;

import javax.crypto.SecretKey;

public class DeviceChecker {
    private static final String TAG = DeviceChecker.class.getSimpleName();
    /**
     * Codes 1 and 2 choose which sequence generateSequenceInternal builds; codes 3 and 4 choose
     * which saved builder handleSequenceVerifyInternal fills when it reads a peer's sequence.
     */
    public static final int NEW_DEVICE_ATTESTATION = 1;
    public static final int OLD_DEVICE_AGREEMENT = 2;
    public static final int HANDLE_NEW_DEVICE_ATTESTATION = 3;
    public static final int HANDLE_OLD_DEVICE_AGREEMENT = 4;
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static DeviceChecker mInstance;
    private Context mContext;

    /**
     * The two unsaved builders are the ones this object built in getCurrentBuilder; the two Saved
     * builders hold sequences parsed from the peer.
     */
    private AttestAgreementUtil.Builder oldDeviceAgreementBuilder;
    private AttestAgreementUtil.Builder newDeviceAttestBuilder;
    private AttestAgreementUtil.Builder oldDeviceAgreementBuilderSaved;
    private AttestAgreementUtil.Builder newDeviceAttestBuilderSaved;
    /**
     * 32-byte buffer that generateChallenge overwrites on each call; callers only ever receive
     * copies of it.
     */
    private byte[] challenge = new byte[32];
    /**
     * Held in memory only: set by saveSessionKeyInternal and written out by saveSessionKey, and
     * null until the first set.
     */
    private SecretKey sessionKey;

    private static final String SECRET_SP_NAME = "BACKUP_WIFI_SECRET";

    public DeviceChecker() {
    }

    public static DeviceChecker getInstance() {
        if (mInstance == null) {
            mInstance = new DeviceChecker();
        }
        return mInstance;
    }

    /**
     * Only codes 1 and 2 have a builder in getCurrentBuilder; with any other code it returns null
     * and build() is called on null.
     */
    public byte[] generateAttestation(int code, byte[] challenge) throws DeviceAttestCertException, DeviceCheckCommonException {
        return generateSequenceInternal(code, challenge);
    }

    /**
     * Needs handleAttestation with code 3 to have run first; the peer's challenge2 then serves as
     * the challenge for this side's attest key.
     */
    public byte[] keyAgreement() throws DeviceAttestCertException, DeviceCheckCommonException {
        if (newDeviceAttestBuilderSaved != null) {
            return generateSequenceInternal(OLD_DEVICE_AGREEMENT, newDeviceAttestBuilderSaved.getChallenge2());
        }
        DataTrackUtils.trackEvent("newDeviceAttestBuilderSaved is null.", "");
        throw new DeviceCheckCommonException("newPhoneAttestBuilderSaved == null. This object must not be null");
    }

    /**
     * A null result (a code other than 3 or 4, or verifySequence returning null) becomes
     * AttestationResult(2097152, null). Verification failures escape unchecked as
     * DeviceCheckCommonException through rethrowUnchecked, though no throws clause lists it.
     */
    public AttestationResult handleAttestation(byte[] sequence, byte[] challenge, int code) {
        Log.i(TAG, "handleAttestation " + code);
        BasicResult result = handleSequenceVerifyInternal(sequence, challenge, code);
        return result == null ? new AttestationResult(2097152, null) : (AttestationResult) result;
    }

    /**
     * Needs generateAttestation with code 1 on this same object first, so newDeviceAttestBuilder
     * holds the challenge2 that was sent to the peer; the peer's answer is verified against it.
     */
    public AgreementResult handleKeyAgreement(byte[] sequence) throws DeviceCheckCommonException {
        if (this.newDeviceAttestBuilder != null) {
            BasicResult basicResult = handleSequenceVerifyInternal(sequence, this.newDeviceAttestBuilder.getChallenge2(), HANDLE_OLD_DEVICE_AGREEMENT);
            if (basicResult != null) {
                return (AgreementResult) basicResult;
            }
            DataTrackUtils.trackEvent("handleKeyAgreement returns null, internal error occurred.", "");
            throw new DeviceCheckCommonException("handleKeyAgreement returns null, internal error occurred.");
        }
        DataTrackUtils.trackEvent("newDeviceAttestBuilder is null.", "");
        throw new DeviceCheckCommonException("newPhoneAttestBuilderSaved == null. This object must not be null");
    }

    private byte[] generateSequenceInternal(int code, byte[] challenge) throws DeviceAttestCertException, DeviceCheckCommonException {
        byte[] seq;
        try {
            // The attest key is made from the challenge before getCurrentBuilder reads the attest
            // chain and certificate.
            KeyOrCertificateUtil.getInstance().generateAttestKey(challenge);
            // Makes the key whose certificate getCurrentBuilder then reads as
            // sign_and_agreement_new (code 1) or sign_and_agreement_old (code 2).
            KeyOrCertificateUtil.getInstance().generateSignAndAgreementKey(code);

            AttestAgreementUtil.Builder builder = getCurrentBuilder(code);
            seq = builder.build();
        } catch (InvalidAlgorithmParameterException e) {
            DataTrackUtils.trackEvent(e.getMessage(), "");
            throw new DeviceAttestCertException(e);
        } catch (NoSuchAlgorithmException e1) {
            DataTrackUtils.trackEvent(e1.getMessage(), "");
            throw new DeviceAttestCertException(e1);
        } catch (NoSuchProviderException e2) {
            DataTrackUtils.trackEvent(e2.getMessage(), "");
            throw new DeviceAttestCertException(e2);
        } catch (GeneralSecurityException e3) {
            DataTrackUtils.trackEvent(e3.getMessage(), "");
            throw new DeviceAttestCertException(e3);
        } catch (IOException e4) {
            DataTrackUtils.trackEvent(e4.getMessage(), "");
            throw new DeviceAttestCertException(e4);
        }
        // build() can return null without throwing, so that case is turned into the same exception
        // type.
        if (seq == null) {
            DataTrackUtils.trackEvent("Generate attest sequence failed.", "");
            throw new DeviceAttestCertException("Generate attest sequence failed.");
        }
        return seq;
    }

    /**
     * Each call replaces the stored builder for its code, so the challenge2 from an earlier
     * exchange is lost and handleKeyAgreement checks against the newest one only.
     */
    private AttestAgreementUtil.Builder getCurrentBuilder(int code) throws DeviceAttestCertException {
        AttestAgreementUtil.Builder builder = null;
        switch (code) {
            case NEW_DEVICE_ATTESTATION:
                builder = new AttestAgreementUtil.Builder(KeyOrCertificateUtil.getInstance().getAttestChain(), KeyOrCertificateUtil.getInstance().getAttestCert(), code);
                builder.setKACertificate(KeyOrCertificateUtil.getInstance().getCertificate("sign_and_agreement_new"));
                builder.setChallenge2(generateChallenge());
                this.newDeviceAttestBuilder = builder;
                break;
            case OLD_DEVICE_AGREEMENT:
                builder = new AttestAgreementUtil.Builder(KeyOrCertificateUtil.getInstance().getAttestChain(), KeyOrCertificateUtil.getInstance().getAttestCert(), code);
                builder.setKACertificate(KeyOrCertificateUtil.getInstance().getCertificate("sign_and_agreement_old"));
                this.oldDeviceAgreementBuilder = builder;
                this.oldDeviceAgreementBuilder.setChallenge2(generateChallenge());
                break;
        }
        return builder;
    }

    /**
     * The Saved field is assigned before verifySequence runs, so it holds the parsed peer sequence
     * even when verification then throws; codes other than 3 and 4 skip both branches and return
     * null.
     */
    private BasicResult handleSequenceVerifyInternal(byte[] sequence, byte[] challenge, int code) {
        BasicResult verifyResult = null;
        Log.i(TAG, "handleSequenceVerifyInternal ");
        try {
            if (code == HANDLE_NEW_DEVICE_ATTESTATION) {
                this.newDeviceAttestBuilderSaved = AttestAgreementUtil.parseSeq(sequence);
                Log.i(TAG, "handleSequenceVerifyInternal newDeviceAttestBuilderSaved");
                verifyResult = AttestAgreementUtil.verifySequence(this.newDeviceAttestBuilderSaved, challenge, code);
            } else if (code == HANDLE_OLD_DEVICE_AGREEMENT) {
                this.oldDeviceAgreementBuilderSaved = AttestAgreementUtil.parseSeq(sequence);
                verifyResult = AttestAgreementUtil.verifySequence(this.oldDeviceAgreementBuilderSaved, challenge, code);
            }
        } catch (GeneralSecurityException e) {
            DataTrackUtils.trackEvent(e.getMessage(), "");
            // rethrowUnchecked never returns; the leading throw only tells the compiler this path
            // ends here.
            throw rethrowUnchecked(new DeviceCheckCommonException(e));
        } catch (DataFormatException e2) {
            DataTrackUtils.trackEvent(e2.getMessage(), "");
            throw rethrowUnchecked(new DeviceCheckCommonException(e2));
        } catch (Exception e3) {
            DataTrackUtils.trackEvent(e3.getMessage(), "");
            throw rethrowUnchecked(new DeviceCheckCommonException(e3));
        }
        return verifyResult;
    }

    /**
     * Returns a copy so a later call, which overwrites the shared buffer, cannot change an array
     * already handed out; two calls give two independent 32-byte arrays.
     */
    public byte[] generateChallenge() {
        SecureRandomUtils.getSecureRandom().nextBytes(this.challenge);
        return Arrays.copyOf(this.challenge, this.challenge.length);
    }

    public Context getmContext() {
        // Nothing sets the Context: the application's serves then.
        return this.mContext != null ? this.mContext : AppGlobals.getInitialApplication();
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public AttestAgreementUtil.Builder getOldDeviceAgreementBuilder() {
        return this.oldDeviceAgreementBuilder;
    }

    public AttestAgreementUtil.Builder getNewDeviceAttestBuilder() {
        return this.newDeviceAttestBuilder;
    }

    public AttestAgreementUtil.Builder getOldDeviceAgreementBuilderSaved() {
        return this.oldDeviceAgreementBuilderSaved;
    }

    public AttestAgreementUtil.Builder getNewDeviceAttestBuilderSaved() {
        return this.newDeviceAttestBuilderSaved;
    }

    /**
     * Only keeps the key on this object; saveSessionKey must follow for it to be stored under an
     * alias.
     */
    public void saveSessionKeyInternal(SecretKey secretKey) {
        this.sessionKey = secretKey;
    }

    /**
     * Reads the stored key for the alias from KeyOrCertificateUtil, not the in-memory sessionKey
     * field.
     */
    public SecretKey getSessionKey(String keyAlias) throws DeviceCheckCommonException {
        SecretKey key = null;
        try {
            key = KeyOrCertificateUtil.getInstance().getSessionKey(keyAlias);
        } catch (GeneralSecurityException e) {
            DataTrackUtils.trackEvent(e.getMessage(), "");
            throw new DeviceCheckCommonException(e);
        } catch (IOException e1) {
            DataTrackUtils.trackEvent(e1.getMessage(), "");
            throw new DeviceCheckCommonException(e1);
        }
        return key;
    }

    /**
     * Stores whatever sessionKey holds, which is null if saveSessionKeyInternal was never called.
     */
    public void saveSessionKey(String keyAlias) throws DeviceCheckCommonException {
        try {
            KeyOrCertificateUtil.getInstance().saveSessionKey(keyAlias, this.sessionKey);
        } catch (GeneralSecurityException e) {
            DataTrackUtils.trackEvent(e.getMessage(), "");
            throw new DeviceCheckCommonException(e);
        } catch (IOException e1) {
            DataTrackUtils.trackEvent(e1.getMessage(), "");
            throw new DeviceCheckCommonException(e1);
        }
    }

    /**
     * Deletes only after a lookup finds a key for the alias; a missing key is logged and not
     * treated as an error.
     */
    public void clearSessionKey(String keyAlias) throws DeviceCheckCommonException {
        try {
            if (KeyOrCertificateUtil.getInstance().getSessionKey(keyAlias) != null) {
                Log.e(TAG, "sessionKey exists");
                KeyOrCertificateUtil.getInstance().deleteSessionKey(keyAlias);
            } else {
                Log.e(TAG, "sessionKey not exists.");
            }
        } catch (GeneralSecurityException e) {
            DataTrackUtils.trackEvent(e.getMessage(), "");
            throw new DeviceCheckCommonException(e);
        } catch (IOException e1) {
            DataTrackUtils.trackEvent(e1.getMessage(), "");
            throw new DeviceCheckCommonException(e1);
        }
    }

    /**
     * itemClass 4 is shared by all three secret-data methods so they address the same items; the
     * result of addSecData is not read and true is returned every time.
     */
    public boolean saveSecretData(String spName, String secretData) {
        SecDataManagerStub secDataManager = SecDataManagerStub.getImpl();
        Bundle options = new Bundle();
        options.putInt("itemClass", 4);
        options.putString("secValueData", secretData);
        secDataManager.addSecData(spName, options);
        return true;
    }

    /**
     * One string per SecData returned, in the order returned, each its encrypted blob rather than
     * the plain value passed to saveSecretData.
     */
    public List<String> getSecretData(String spName) {
        SecDataManagerStub secDataManager = SecDataManagerStub.getImpl();
        Bundle options = new Bundle();
        options.putInt("itemClass", 4);
        List<SecData> secDatas = secDataManager.selectSecData(spName, options).getSecData();
        List<String> encrytedBlobList = new ArrayList<>();
        for (SecData secData : secDatas) {
            encrytedBlobList.add(secData.getEncryptedBlob());
        }
        return encrytedBlobList;
    }

    /**
     * Returns true every time, whatever deleteSecData does.
     */
    public boolean deleteSecretData(String spName) {
        SecDataManagerStub secDataManager = SecDataManagerStub.getImpl();
        Bundle options = new Bundle();
        options.putInt("itemClass", 4);
        secDataManager.deleteSecData(spName, options);
        return true;
    }

    // Throws a checked exception from a method that does not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, so the compiler asks for no throws
        // clause; the cast is erased and the checked exception itself is thrown, and the return
        // type lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
