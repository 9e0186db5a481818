/*
 * Defines the int flags shared by the result classes to report attestation outcomes: zero means
 * success, and each check has its own single bit, so several failures can be combined with bitwise
 * OR and tested with AND.
 */
package com.solmevia.devicecheck.result;

public abstract class BasicResult {
    //验证结果
    public static final int ATTESTATION_FLAGS_SUCCESS = 0x00000000;

    public static final int ATTESTATION_FLAGS_SIGNATURE_MISMATCH = 0x00000001;// 000...001
    public static final int ATTESTATION_FLAGS_FINGERPRINT_MISMATCH = 1 << 1; //000...010
    public static final int ATTESTATION_FLAGS_CERT_CHAIN_VERIFY_FAILED = 1 << 2;// 000...100

    public static final int ATTESTATION_FLAGS_PURPOSE_ERROR = 1 << 4;// 00...10000
    public static final int ATTESTATION_FLAGS_APPID_ERROR = 1 << 5;// 00...100000
    public static final int ATTESTATION_FLAGS_ANTI_ROLLBACK_ERROR = 1 << 6; // 00...1000000
    public static final int ATTESTATION_FLAGS_VALIDATE_ERROR = 1 << 7; // 00...10000000

    /**
     * Bit 3 is declared here, out of numeric order; across all the flags, bits 0 through 21 are
     * each used exactly once.
     */
    public static final int ATTESTATION_FLAGS_SECURITY_LEVEL_ERROR = 1 << 3;// 00...1000
    public static final int ATTESTATION_FLAGS_COUNTER_ERROR = 1 << 8;// 00...1 0000 0000

    public static final int ATTESTATION_FLAGS_VERIFY_BOOT_STATUS_ERROR = 1 << 9;// 00...10 0000 0000
    public static final int ATTESTATION_FLAGS_VERIFY_BOOT_KEY_ERROR = 1 << 10; // 00...100 0000 0000
    public static final int ATTESTATION_FLAGS_VERIFY_SEC_BOOT_KEY_ERROR = 1 << 11; // 00...1000 0000 0000
    public static final int ATTESTATION_FLAGS_REE_OS_TYPE_ERROR = 1 << 12; // 00...1 0000 0000 0000
    public static final int ATTESTATION_FLAGS_REE_OS_VERSION_ERROR = 1 << 13; // 00...10 0000 0000 0000
    public static final int ATTESTATION_FLAGS_REE_OS_PATCH_LEVEL_ERROR = 1 << 14; // 00...100 0000 0000 0000
    public static final int ATTESTATION_FLAGS_TEE_OS_VERSION_ERROR = 1 << 15;// 00...1000 0000 0000 0000
    public static final int ATTESTATION_FLAGS_TEE_OS_PATCH_LEVEL_ERROR = 1 << 16;// 00...1 0000 0000 0000 0000
    public static final int ATTESTATION_FLAGS_TEE_DEBUG_STATUS_ERROR = 1 << 17;// 00...10 0000 0000 0000 0000
    public static final int ATTESTATION_FLAGS_ROOT_CHAIN_MISMATCH = 1 << 18;// 00...100 0000 0000 0000 0000
    public static final int ATTESTATION_FLAGS_CHALLENGE_MISMATCH = 1 << 19;// 00...1000 0000 0000 0000 0000
    /**
     * Bits 20 and 21 have no binary comment but follow the same one-bit pattern.
     */
    public static final int ATTESTATION_FLAGS_ATTEST_VERSION_MISMATCH = 1 << 20;
    public static final int ATTESTATION_FLAGS_ATTEST_KEY_ERROR = 1 << 21;
    /**
     * 0x3FFFFF has the low 22 bits set, which is the OR of every flag from bit 0 to bit 21; for
     * example, SIGNATURE_MISMATCH | CHALLENGE_MISMATCH = 0x1 | 0x80000 = 0x80001, and ANDing that
     * with this mask leaves it unchanged.
     */
    public static final int ATTESTATION_FLAGS_ALL = 0x3FFFFF;//00...11 1111 1111 1111 1111 1111
}
