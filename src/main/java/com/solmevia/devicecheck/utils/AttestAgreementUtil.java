/*
 * Builds, parses and checks a signed binary message that carries a device attestation certificate
 * chain, a fingerprint, a challenge and an encrypted challenge. Builder.build writes these fields
 * in a fixed order and appends a signature: a 2-byte length, the deflated chain with the
 * key-agreement certificate added last, a 32-byte SHA-256 fingerprint, a 32-byte challenge2, a
 * 48-byte encrypted challenge, a 4-byte purpose, then the signature. parseSeq reads that layout
 * back into a Builder, and verifySequence passes the fields to doVerify. doVerify collects results
 * as OR-ed bit flags: the signature, fingerprint, chain and challenge checks come from
 * verifyStateless, and the attestation fields are compared with a fresh local attestation made by
 * getLocalPinningCert. Two chain shapes are accepted: four certificates, where the attested
 * certificate is first and the root last, or two, where the root is first and the attested
 * certificate second.
 */
package com.solmevia.devicecheck.utils;

import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.security.solmevia.keymanage.KeyManagerStub;
import android.text.TextUtils;
import android.util.Log;

import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;
import com.google.common.io.BaseEncoding;
import com.solmevia.devicecheck.DeviceChecker;
import com.solmevia.devicecheck.attestation.AttestKeyAttributes;
import com.solmevia.devicecheck.attestation.CustomAttestation;
import com.solmevia.devicecheck.attestation.KeyBaseInfo;
import com.solmevia.devicecheck.attestation.Verified;
import com.solmevia.devicecheck.exception.DeviceAttestCertException;
import com.solmevia.devicecheck.result.AgreementResult;
import com.solmevia.devicecheck.result.AttestationResult;
import com.solmevia.devicecheck.result.BasicResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.crypto.SecretKey;

import lombok.SneakyThrows;

public class AttestAgreementUtil {
    /**
     * Byte length of challenge2 in a message; parseSeq reads exactly this many bytes for it.
     */
    public static final int CHALLENGE_LEN = 32;
    /**
     * Byte length of the encrypted-challenge field, 32 + 16 = 48, used both when writing it in
     * build and when reading it in parseSeq.
     */
    public static final int ENCRYPTED_CHALLENGE_LEN = CHALLENGE_LEN + 16;
    private final static String LOCAL_ATTEST_KEY_ALIAS = "Local_attest_cert_for_devicecheck";
    /**
     * Capacity of the buffer that build writes into; if the fields plus the signature need more
     * bytes, the ByteBuffer puts throw BufferOverflowException.
     */
    private final static int MAX_MESSAGE_SIZE = 4000;
    /**
     * Size of the buffer for the uncompressed encoded chain, both when encoding it and when
     * inflating it.
     */
    private final static int MAX_ENCODED_CHAIN_LENGTH = 5000;
    private final static String REQ_PREFIX = "ATTEST_REQ: ";
    private final static String REV_PREFIX = "ATTEST_REV: ";


    private static final String TAG = "AttestAgreementUtil";

    /**
     * The try-with-resources closes the raw resource stream even if parsing throws.
     */
    private static X509Certificate generateCertificate(Resources resources, int resourceId)
            throws IOException, CertificateException {
        try (InputStream is = resources.openRawResource(resourceId)) {
            return generateCertificate(is);
        }
    }

    /**
     * Gets a new X.509 factory on each call and casts its result, so the input must hold one X.509
     * certificate.
     */
    private static X509Certificate generateCertificate(InputStream is) throws CertificateException {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        return (X509Certificate) factory.generateCertificate(is);
    }

    @SneakyThrows
    private static Certificate[] decodeChain(byte[] compressedChain) {
        byte[] encodedChain = new byte[MAX_ENCODED_CHAIN_LENGTH];
        Inflater inflater = new Inflater(true /* suppress zlib header */);
        inflater.setInput(compressedChain);
        int encodedLength = inflater.inflate(encodedChain);
        boolean finished = inflater.finished();
        if (!finished) {
            Log.d(TAG, "certificate chain is too large error.");
            return null;
        }

        // Frees the inflater's native resources once the data has been read.
        inflater.end();

        ByteBuffer chainBuffer = ByteBuffer.wrap(encodedChain, 0, encodedLength);
        List<Certificate> chain = new ArrayList<>();
        while(chainBuffer.hasRemaining()) {
            // getShort is signed; encodeChain only writes lengths up to 32767, so they read back
            // as positive.
            byte[] certBytes = new byte[chainBuffer.getShort()];
            chainBuffer.get(certBytes);
            X509Certificate cert = generateCertificate(new ByteArrayInputStream(certBytes));
            chain.add(cert);
        }
        Certificate[] returnValue = new Certificate[0];
        return chain.toArray(returnValue);
    }

    /**
     * Returns an AttestationResult for purpose 3 or an AgreementResult for purpose 4. Each failed
     * check sets its own flag, so one result can report several problems; only a chain length
     * other than 2 or 4 throws.
     */
    @SneakyThrows
    private static BasicResult doVerify(byte[] expectedFingerPrint, byte[] expectedChallenge, ByteBuffer signedMessage,
                                        byte[] signature, byte[] expectedEncryptedChallenge, Certificate[] certificateChain,
                                        Certificate agreementBuilder, int mPurpose) {
        int result = BasicResult.ATTESTATION_FLAGS_SUCCESS;
        // The signature covers every message byte before it and is checked with the public key of
        // the key-agreement certificate, which parseSeq takes from the end of the sent chain.
        boolean signatureValid = KeyOrCertificateUtil.getInstance().verifySignature(agreementBuilder.getPublicKey(), signedMessage, signature);
        if (!signatureValid) {
            result |= BasicResult.ATTESTATION_FLAGS_SIGNATURE_MISMATCH;
        }

        Certificate attestCert;
        // The chain shape decides which entry is the attested certificate: index 0 in a
        // four-certificate chain, index 1 in a two-certificate chain.
        if (certificateChain.length == 4) {
            Log.i(TAG, " attestKeyPair new attest cert chain ");
            attestCert = certificateChain[0];
        } else if (certificateChain.length == 2) {
            Log.i(TAG, " attestKeyPair old attest cert chain ");
            attestCert = certificateChain[1];
        } else {
            throw new DeviceAttestCertException("illegal attest cert chain");
        }
        // The hash of the attested certificate is compared byte by byte with the fingerprint
        // carried in the message.
        byte[] fingerPrint = getCertificateFingerprint(attestCert);
        if (!Arrays.equals(fingerPrint, expectedFingerPrint)) {
            result |= BasicResult.ATTESTATION_FLAGS_FINGERPRINT_MISMATCH;
        }

        //对设备证书拿到的信息进行校验
        Verified env = verifyStateless(certificateChain, expectedChallenge);
        int verifyResult = env.getVerifyFlags();
        result |= verifyResult;
        //检查证书与本地内置证书参数是否一致
        Verified localENV = getLocalPinningCert(rootOf(certificateChain));
        result |= localENV.getVerifyFlags();
        if (!env.getVersion().equals(localENV.getVersion())) {//版本号
            result |= BasicResult.ATTESTATION_FLAGS_ATTEST_VERSION_MISMATCH;
        }
        if (!env.getSecurityLevel().equals(localENV.getSecurityLevel())) {
            result |= BasicResult.ATTESTATION_FLAGS_SECURITY_LEVEL_ERROR;
        }
        if (!env.getPurpose().equals(localENV.getPurpose())) {
            result |= BasicResult.ATTESTATION_FLAGS_PURPOSE_ERROR;
        }
        if (!env.getApplicationID().equals(localENV.getApplicationID())) {
            result |= BasicResult.ATTESTATION_FLAGS_APPID_ERROR;
        }

        // For purpose 4, a key-agreement secret is derived and saved as the session key. The
        // challenge2 of the saved outgoing builder is encrypted with it, and the result must equal
        // the peer's encrypted challenge. If no key is derived, the agreement flag is false.
        if (mPurpose == 4) {//协商的用途
            SecretKey secretKey = KeyOrCertificateUtil.getInstance().genKeyAgreementSecret(mPurpose);
            if (secretKey == null) {
                return new AgreementResult(result, false, env);
            }
            DeviceChecker.getInstance().saveSessionKeyInternal(secretKey);
            byte[] encryptedChallenge = DeviceChecker.getInstance().getOldDeviceAgreementBuilderSaved().getChallenge2();
            byte[] encryptedChallenge1 = KeyOrCertificateUtil.getInstance().encryptAuthData(encryptedChallenge, secretKey);
            boolean agreementFlgs = Arrays.equals(expectedEncryptedChallenge, encryptedChallenge1);
            return new AgreementResult(result, agreementFlgs, env);
        } else if (mPurpose == 3){//设备证书验证的用途
            return new AttestationResult(result, env);
        }else{
            return null;
        }
    }

    /**
     * Writes each certificate as a 2-byte length plus its DER bytes, then deflates the result at
     * best compression without a zlib header. Returns null when one certificate is longer than
     * 32767 bytes, because its length must fit a signed short. An encoding longer than 5000 bytes
     * overflows the buffer while it is being filled.
     */
    private static byte[] encodeChain(Certificate[] certificateChain)
            throws IOException, CertificateEncodingException {
        ByteBuffer buffer = ByteBuffer.allocate(MAX_ENCODED_CHAIN_LENGTH);
        for (Certificate cert : certificateChain) {
            byte[] encoded = cert.getEncoded();
            if (encoded.length > 32767) {
                Log.d(TAG, "encoded certificate too long error.");
                return null;
            }
            buffer.putShort((short) encoded.length);
            buffer.put(encoded);
        }
        // After flip, remaining() equals the number of bytes written.
        buffer.flip();

        int encodedLength = buffer.remaining();
        byte[] encodedChain = new byte[encodedLength];
        buffer.get(encodedChain);

        if (encodedLength > MAX_ENCODED_CHAIN_LENGTH) {
            Log.d(TAG, "encoded certificate chain too long error.");
            return null;
        }

        ByteArrayOutputStream compressedChainOutput = new ByteArrayOutputStream();
        // nowrap must match the Inflater(true) in decodeChain, or inflating fails.
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true /* suppress zlib header */);
        DeflaterOutputStream compressedChainStream =
                new DeflaterOutputStream(compressedChainOutput, deflater);
        compressedChainStream.write(encodedChain);
        // finish flushes the last compressed block; without it the output would be incomplete.
        compressedChainStream.finish();
        byte[] compressedChain = compressedChainOutput.toByteArray();
        return compressedChain;
    }

    private static final HashFunction FINGERPRINT_HASH_FUNCTION = Hashing.sha256();
    /**
     * 256 bits / 8 = 32 bytes.
     */
    private static final int FINGERPRINT_LENGTH = FINGERPRINT_HASH_FUNCTION.bits() / 8;

    private static byte[] getCertificateFingerprint(Certificate cert)
            throws CertificateEncodingException {
        byte[] encoded = cert.getEncoded();
        return FINGERPRINT_HASH_FUNCTION.hashBytes(encoded).asBytes();
    }

    /** The far end from the attested certificate: the last of a new chain, the first of an old one. */
    private static Certificate rootOf(Certificate[] chain) {
        // For example, a four-certificate chain gives chain[3] and a two-certificate chain gives
        // chain[0]; any chain of four or more is treated as the new shape.
        return chain.length >= 4 ? chain[chain.length - 1] : chain[0];
    }

    /** Each certificate, from the attested one toward the root, is signed by the next; the root by itself. */
    private static boolean chainVerifies(Certificate[] chain, int leaf) {
        // With leaf 0 the walk goes forward; with any other leaf it goes backward. For a length-4
        // chain with leaf 0, entry 0 is checked with key 1, 1 with 2, 2 with 3, and 3 with its own
        // key. For a length-2 chain with leaf 1, entry 1 is checked with key 0 and entry 0 with
        // its own key. The first failure returns false.
        int step = leaf == 0 ? 1 : -1;
        try {
            for (int i = leaf; i >= 0 && i < chain.length; i += step) {
                int issuer = i + step >= 0 && i + step < chain.length ? i + step : i;
                chain[i].verify(chain[issuer].getPublicKey());
            }
            return true;
        } catch (GeneralSecurityException e) {
            Log.d(TAG, "attest cert chain verify failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Generates an EC key pair under a fixed alias with a random challenge and has the key manager
     * attest it. It then parses the attested certificate and returns its version, security level,
     * purpose and application id, with a flag if its root key differs from the peer's. Each call
     * generates the key under the same alias again.
     */
    private static Verified getLocalPinningCert(Certificate peerRoot) throws DeviceAttestCertException, CertificateException {
        byte[] challenge = new byte[CHALLENGE_LEN];
        SecureRandomUtils.getSecureRandom().nextBytes(challenge);

        KeyManagerStub kms = KeyManagerStub.getImpl();
        Bundle args = new Bundle();//参数列表
        args.putByteArray("challenge", challenge);
        args.putInt("storageType", 0);
        String LOCAL_ATTEST_KEY_ALIAS = AttestAgreementUtil.LOCAL_ATTEST_KEY_ALIAS;
        kms.generateKeyPair(LOCAL_ATTEST_KEY_ALIAS, "EC", args);

        // If the setting is missing or empty, or equals "prod" in any case, the production attest
        // alias is used; any other value selects the test alias.
        String env = Settings.Secure.getString(DeviceChecker.getInstance().getmContext().getContentResolver(), "sky_ota_env");
        String accessId = null;
        if (TextUtils.isEmpty(env) || "prod".equalsIgnoreCase(env)) {
            accessId = "SYSTEM_Device_cert";
        } else {
            accessId = "SYSTEM_Device_cert_test";
        }

        Log.i(TAG, " attestKeyPair attestAlias " + accessId);

        args.putString("attestAlias", accessId);
        List<Certificate> attestationChain = kms.attestKeyPair(LOCAL_ATTEST_KEY_ALIAS, args);

        Certificate attestCert;
        // Same chain-shape rule as in doVerify; any other size throws.
        if (attestationChain.size() == 4) {
            Log.i(TAG, " attestKeyPair new attest cert chain ");
            attestCert = attestationChain.get(0);
        } else if (attestationChain.size() == 2) {
            Log.i(TAG, " attestKeyPair old attest cert chain ");
            attestCert = attestationChain.get(1);
        } else {
            throw new DeviceAttestCertException("illegal attest cert chain");
        }
        X509Certificate leafCert = generateCertificate(new ByteArrayInputStream(attestCert.getEncoded()));
        CustomAttestation attestation = new CustomAttestation(leafCert);

        String version = attestation.getAttestationVersion();
        String securityLevel = attestation.getEnvironmentInfo().getSecurityLevel();
        KeyBaseInfo keyBaseInfo = attestation.getKeyBaseInfo();
        AttestKeyAttributes attestKeysInfo = attestation.getKeyAttirbutes();

        // The peer's chain must end in the same root as this device's own.
        boolean sameRoot = Arrays.equals(rootOf(attestationChain.toArray(new Certificate[0])).getPublicKey().getEncoded(),
                peerRoot.getPublicKey().getEncoded());
        // Only the root-mismatch flag can be set here; roots are compared by their encoded public
        // keys, not by the whole certificates.
        return new Verified(version, securityLevel, keyBaseInfo.getPurpose(), attestKeysInfo.getApplicationID(),
                sameRoot ? 0 : BasicResult.ATTESTATION_FLAGS_ROOT_CHAIN_MISMATCH);
    }


    /**
     * Holds the message fields both for a message being sent (through build) and for one received
     * (filled by parseSeq).
     */
    public static final class Builder {
        private Certificate[] certificateChain = null;
        private Certificate attestCert = null;
        /**
         * Appended as the last chain entry by build; its public key verifies the message
         * signature.
         */
        private Certificate kACertificate = null;
        private byte[] compressedChain = null;
        private byte[] fingerprint = null;
        private byte[] challenge2 = null;
        /**
         * build always overwrites this field, so a value set before build is not sent.
         */
        private byte[] encryptedChallenge = null;
        private ByteBuffer signedMessage;
        private byte[] signature;
        /**
         * build accepts only 1 or 2; doVerify uses 3 and 4 through its own parameter.
         */
        private int mPurpose = 0;
        private String keyStoreAlias = "";


        public Builder() {
        }

        /**
         * A null chain is only logged; build then writes no chain field, and parseSeq cannot read
         * such a message.
         */
        public Builder(Certificate[] certificateChain, Certificate attestCert, int purpose) {
            if (certificateChain == null) {
                Log.d(TAG, "Attest certificate chain is null");
            }
            this.certificateChain = certificateChain;
            this.attestCert = attestCert;
            this.mPurpose = purpose;
        }

        public Builder setCertificates(Certificate[] certificateChain) {
            this.certificateChain = certificateChain;
            return this;
        }

        public Builder setKACertificate(Certificate agreementBuilder) {
            this.kACertificate = agreementBuilder;
            return this;
        }

        public Builder setSignature(byte[] signature) {
            this.signature = signature;
            return this;
        }

        public Builder setFingerprint(byte[] fingerprint) {
            this.fingerprint = fingerprint;
            return this;
        }

        public Builder setChallenge2(byte[] encryptedChallenge) {
            this.challenge2 = encryptedChallenge;
            return this;
        }

        public Builder setEncryptedChallenge(byte[] encryptedChallenge) {
            this.encryptedChallenge = encryptedChallenge;
            return this;
        }

        public Builder setPurpose(int mPurpose) {
            this.mPurpose = mPurpose;
            return this;
        }

        public Builder setSignedMessage(ByteBuffer signedMessage) {
            this.signedMessage = signedMessage;
            return this;
        }

        public Certificate getAgreementCertificate() {
            return this.kACertificate;
        }

        public byte[] getSignature() {
            return this.signature;
        }

        public byte[] getFingerprint() {
            return this.fingerprint;
        }

        public byte[] getChallenge2() {
            return this.challenge2;
        }

        public byte[] getEncryptedChallenge() {
            return this.encryptedChallenge;
        }

        public Certificate[] getCertificateChain() {
            return this.certificateChain;
        }

        public ByteBuffer getSignedMessage() {
            return this.signedMessage;
        }

        public byte[] getCompressedChain() {
            return this.compressedChain;
        }

        public int getmPurpose() {
            return mPurpose;
        }

        public String getKeyStoreAlias() {
            return keyStoreAlias;
        }

        public Certificate getAttestCert() {
            return this.attestCert;
        }

        /**
         * Returns the message bytes and also fills compressedChain, fingerprint and
         * encryptedChallenge. For example, a 1200-byte compressed chain gives 2+1200+32+32+48+4 =
         * 1318 signed bytes before the signature, and the total must stay within 4000.
         */
        public byte[] build() throws IOException, GeneralSecurityException {
            ByteBuffer buffer = ByteBuffer.allocate(MAX_MESSAGE_SIZE);
            if (certificateChain != null) {
                // Copies into a new list so that adding the key-agreement certificate does not
                // change the caller's array.
                List<Certificate> chain = new ArrayList<>(Arrays.asList(certificateChain));
                chain.add(kACertificate);
                certificateChain = chain.toArray(new Certificate[0]);
                compressedChain = encodeChain(certificateChain);
                // The length prefix is a signed short, so it can hold at most 32767.
                if (compressedChain.length > 32767) {
                    throw new GeneralSecurityException("compressed chain too long");
                }
                buffer.putShort((short) compressedChain.length);
                buffer.put(compressedChain);
            }

            if (attestCert != null) {
                fingerprint = getCertificateFingerprint(attestCert);
                // SHA-256 always gives 32 bytes; parseSeq relies on this fixed width.
                if (fingerprint.length != FINGERPRINT_LENGTH) {
                    throw new GeneralSecurityException("fingerprint length mismatch");
                }
                buffer.put(fingerprint);
            }
            // Starts as 48 zero bytes; purpose 1 sends this zero block.
            encryptedChallenge = new byte[AttestAgreementUtil.ENCRYPTED_CHALLENGE_LEN];
            // Purpose 1 sends challenge2 and the zero block. Purpose 2 derives a key-agreement
            // secret, saves it as the session key, and sends challenge2 encrypted with it.
            if (mPurpose == 1) {
                buffer.put(challenge2);
                buffer.put(encryptedChallenge);
            } else if (mPurpose == 2) {
                buffer.put(challenge2);
                SecretKey secretKey = KeyOrCertificateUtil.getInstance().genKeyAgreementSecret(mPurpose);
                DeviceChecker.getInstance().saveSessionKeyInternal(secretKey);
                encryptedChallenge = KeyOrCertificateUtil.getInstance().encryptAuthData(challenge2, secretKey);
                buffer.put(encryptedChallenge);
            } else {
                throw new IllegalArgumentException("Purpose invalid, mPurpose = " + mPurpose);
            }
            // The purpose is written before signing, so the signature covers it.
            buffer.putInt(mPurpose);
            // The duplicate shares the buffer's content but has its own position and limit. After
            // flip it spans exactly the bytes written so far, and the main buffer's position stays
            // where the signature is appended.
            ByteBuffer signatureInput = buffer.duplicate();
            signatureInput.flip();
            //签名附加在消息末尾
            buffer.put(KeyOrCertificateUtil.getInstance().signData(signatureInput, mPurpose));
            // flip lets the whole message, signature included, be read into the array.
            buffer.flip();

            byte[] messageBytes = new byte[buffer.remaining()];
            buffer.get(messageBytes);
            return messageBytes;
        }
    }

    /**
     * Expects a chain and a fingerprint in the message. The last decoded certificate is removed
     * and kept as the key-agreement certificate. The purpose int is skipped, so the verifier
     * supplies its own purpose to verifySequence. Every byte after it is taken as the signature.
     */
    public static Builder parseSeq(byte[] message) throws DataFormatException {
        ByteBuffer buffer = ByteBuffer.wrap(message);
        byte[] compressedChain = new byte[buffer.getShort()];
        buffer.get(compressedChain);
        Certificate[] certificateChain = decodeChain(compressedChain);
        Log.i(TAG, "parseSeq decodeChain");
        Certificate kaCertificate = certificateChain[certificateChain.length - 1];
        List<Certificate> chain = new ArrayList<>(Arrays.asList(certificateChain));
        chain.remove(chain.size() - 1);
        certificateChain = chain.toArray(new Certificate[chain.size()]);

        byte[] fingerprint = new byte[FINGERPRINT_LENGTH];
        buffer.get(fingerprint);
        byte[] challenge2 = new byte[CHALLENGE_LEN];
        buffer.get(challenge2);
        byte[] encryptedChallenge = new byte[ENCRYPTED_CHALLENGE_LEN];
        buffer.get(encryptedChallenge);
        buffer.getInt();//跳过purpose
        // The signature's length is not fixed; it is whatever follows the purpose field.
        int remaining = buffer.remaining();
        byte[] signature = new byte[remaining];
        buffer.get(signature);
        //签名之前的全部数据为被签名的消息
        buffer.rewind();
        buffer.limit(buffer.capacity() - remaining);
        // A read-only view over the same bytes, used as the signed message.
        ByteBuffer signedMessage = buffer.asReadOnlyBuffer();
        return new Builder()
                .setChallenge2(challenge2)
                .setEncryptedChallenge(encryptedChallenge)
                .setSignedMessage(signedMessage)
                .setSignature(signature)
                .setCertificates(certificateChain)
                .setKACertificate(kaCertificate)
                .setFingerprint(fingerprint);
    }

    /**
     * expectedChallenge is the challenge the verifier expects inside the peer's attestation
     * certificate; mPurpose chooses between the attestation check (3) and the key agreement (4).
     */
    public static BasicResult verifySequence(Builder builder, byte[] expectedChallenge, int mPurpose) throws GeneralSecurityException {
        return doVerify(builder.getFingerprint(), expectedChallenge, builder.getSignedMessage(), builder.getSignature(),
                builder.getEncryptedChallenge(), builder.getCertificateChain(), builder.getAgreementCertificate(), mPurpose);
    }

    /**
     * Picks the attested certificate by chain length, checks the chain signatures, parses the
     * attestation, and collects its fields. Chain and challenge failures become flags instead of
     * exceptions.
     */
    private static Verified verifyStateless(Certificate[] certificateChain, byte[] expectedChallenge)
            throws CertificateException {
        int result = BasicResult.ATTESTATION_FLAGS_SUCCESS;
        Certificate attestCert;
        Log.i(TAG, " verifyStateless  " );
        if (certificateChain.length >= 4) {
            Log.i(TAG, " attestKeyPair new attest cert chain ");
            attestCert = certificateChain[0];
        } else {
            Log.i(TAG, " attestKeyPair old attest cert chain ");
            attestCert = certificateChain[1];
        }
        // The leaf index passed is the same index used to pick attestCert.
        if (!chainVerifies(certificateChain, certificateChain.length >= 4 ? 0 : 1)) {
            result |= BasicResult.ATTESTATION_FLAGS_CERT_CHAIN_VERIFY_FAILED;
        }
        X509Certificate leafCert = generateCertificate(new ByteArrayInputStream(attestCert.getEncoded()));
        CustomAttestation attestation = new CustomAttestation(leafCert);

        String version = attestation.getAttestationVersion();
        String securityLevel = attestation.getEnvironmentInfo().getSecurityLevel();
        // The attestation stores its challenge as Base64, so it is decoded before the byte
        // comparison.
        byte[] challenge1 = BaseEncoding.base64().decode(attestation.getChallenge());
        if (!Arrays.equals(challenge1, expectedChallenge)) {
            result |= BasicResult.ATTESTATION_FLAGS_CHALLENGE_MISMATCH;
        }
        KeyBaseInfo keyBaseInfo = attestation.getKeyBaseInfo();
        AttestKeyAttributes attestKeysInfo = attestation.getKeyAttirbutes();

        return new Verified(version, securityLevel, keyBaseInfo.getPurpose(), attestKeysInfo.getApplicationID(), result);
    }
}
