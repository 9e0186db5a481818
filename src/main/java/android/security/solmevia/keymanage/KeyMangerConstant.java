package android.security.solmevia.keymanage;

public final class KeyMangerConstant {
    public static final java.lang.String SEC_ITEM_ACL_STR = "acl";
    public static final java.lang.String SEC_ITEM_CERT_DATA_BYTES = "certData";
    public static final java.lang.String SEC_ITEM_CERT_SUBJECT_STR = "subject";
    /**
     * Item classes are plain values 0 to 4 and are compared whole rather than as bits.
     * Bundle.getInt on an absent key returns 0, which reads as SEC_ITEM_CLASS_SECRET_KEY.
     */
    public static final int SEC_ITEM_CLASS_CERT = 2;
    public static final int SEC_ITEM_CLASS_KEYPAIR = 1;
    public static final int SEC_ITEM_CLASS_PASSWORD = 3;
    public static final int SEC_ITEM_CLASS_SECRET_KEY = 0;
    public static final java.lang.String SEC_ITEM_CLASS_STR = "itemClass";
    public static final int SEC_ITEM_CLASS_TOKEN = 4;
    public static final java.lang.String SEC_ITEM_EXTENTION_STR = "extra";
    /**
     * Access limits use separate bits, so both can be combined: 1 | 16 = 17.
     */
    public static final int SEC_ITEM_KEY_ACCESS_LIMITATION_BIOMETRY = 16;
    public static final java.lang.String SEC_ITEM_KEY_ACCESS_LIMITATION_INT = "accesslimitation";
    public static final int SEC_ITEM_KEY_ACCESS_LIMITATION_PASSWORD = 1;
    public static final int SEC_ITEM_KEY_ALGO_AES = 0;
    public static final int SEC_ITEM_KEY_ALGO_ECC = 1;
    public static final java.lang.String SEC_ITEM_KEY_ALGO_INT = "keyAlgo";
    public static final int SEC_ITEM_KEY_ALGO_RSA = 2;
    public static final java.lang.String SEC_ITEM_KEY_ALIAS_STR = "challenge";
    public static final java.lang.String SEC_ITEM_KEY_ATTESTATION_CHALLENGE_BYTES = "challenge";
    public static final java.lang.String SEC_ITEM_KEY_LABLE_INT = "label";
    public static final java.lang.String SEC_ITEM_KEY_PUBKEY_DATA_BYTES = "pubkey";
    public static final java.lang.String SEC_ITEM_KEY_SIZE_INT = "keySize";
    public static final java.lang.String SEC_ITEM_KEY_STORAGE_TYPE_INT = "storageType";
    public static final int SEC_ITEM_KEY_STORAGE_TYPE_OUTPUT = 2;
    public static final int SEC_ITEM_KEY_STORAGE_TYPE_SEC_DB = 0;
    public static final int SEC_ITEM_KEY_STORAGE_TYPE_TEE = 1;
    /**
     * Usage values overlap rather than being single bits: 272 = 16 | 256, 4368 = 272 | 4096 and
     * 69904 = 4368 | 65536. As a result, (usage & SEC_ITEM_KEY_USAGE_CAN_ENCRYPT) != 0 also holds
     * for CAN_SIGN.
     */
    public static final int SEC_ITEM_KEY_USAGE_CAN_DECRYPT = 1;
    public static final int SEC_ITEM_KEY_USAGE_CAN_DERIVE = 69904;
    public static final int SEC_ITEM_KEY_USAGE_CAN_ENCRYPT = 16;
    public static final int SEC_ITEM_KEY_USAGE_CAN_SIGN = 4368;
    public static final int SEC_ITEM_KEY_USAGE_CAN_VERIFY = 272;
    public static final java.lang.String SEC_ITEM_KEY_USAGE_INT = "keyUsage";
    public static final java.lang.String SEC_ITEM_PASSWORD_ACCOUNT_STR = "account";
    public static final java.lang.String SEC_ITEM_SEC_VALUE_STR = "secValueData";
    public static final java.lang.String SEC_ITEM_SHAREDAPP_STR = "sharedApp";
    public static final int SEC_ITEM_SYNCFLAG_ENABLE = 1;
    public static final java.lang.String SEC_ITEM_SYNCFLAG_INT = "syncflag";
    public static final int SEC_ITEM_SYNCFLAG_NONE = 0;
    public static final java.lang.String SEC_ITEM_TOKEN_STR = "token";

    /**
     * Constants only; the private constructor prevents instantiation.
     */
    private KeyMangerConstant() {
    }

}
