/*
 * Abstract holder for one key record: an int key type, a salt, a password and an encrypted key,
 * each a plain field with a getter and setter. It also declares the Errno result codes and the
 * KeyType enum that give those values meaning. The key type is written as a KeyType but read back
 * as an int, so callers convert it with KeyType.fromInteger.
 */
package com.solmevia.privatespace.crypto;

public abstract class BaseKeyInfo {
    private int type;
    private String salt;
    private String password;
    private String keyEncrypted;

    public int getKeyType() {
        return type;
    }

    /**
     * Stores only the enum's int code, so SAFE_BOX becomes 1. Passing null throws
     * NullPointerException at getValue. An object whose type was never set keeps the default 0,
     * which fromInteger maps to NONE.
     */
    public void setKeyType(KeyType type) {
        this.type = type.getValue();
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getKeyEncrypted() {
        return keyEncrypted;
    }

    public void setKeyEncrypted(String keyEncrypted) {
        this.keyEncrypted = keyEncrypted;
    }

    /**
     * Apart from FLAG_SUCCESS (0), each code is a distinct single bit, so codes can be combined
     * with OR and tested with AND. For example, FLAG_KEY_ERROR | FLAG_IV_ERROR = 0x3. Note that
     * 0x200 is declared before 0x100.
     */
    public interface Errno {
        /**
         * 成功
         */
        int FLAG_SUCCESS = 0x0;
        /**
         * 密钥错误
         */
        int FLAG_KEY_ERROR = 0x1;
        /**
         * 初始化向量错误
         */
        int FLAG_IV_ERROR = 0x2;
        /**
         * 读配置中的密钥错误
         */
        int FLAG_READ_KEY_ERROR = 0x4;
        /**
         * 加解密方式错误
         */
        int FLAG_XCRYPT_MODE_ERROR = 0x8;
        /**
         * 加解密执行错误
         */
        int FLAG_XCRYPT_PROCESS_ERROR = 0x10;
        /**
         * 获取加解密的分组模式错误
         */
        int FLAG_GET_BLOCK_MODE_ERROR = 0x20;
        /**
         * 源文件不存在
         */
        int SRC_FILE_NOT_EXIST = 0x40;
        /**
         * 输入参数无效
         */
        int INPUT_PARAM_INVALID = 0x80;
        /**
         * 从恢复数据库中获取文件数据失败
         */
        int FILE_RESTORE_DB_NOT_EXIST = 0x200;
        /**
         * 文件恢复拷贝文件失败
         */
        int FILE_RESTORE_FILE_ACCESS_ERROR = 0x100;
        /**
         * 获取文件加密密钥数据失败
         */
        int GET_FILE_CRYPTO_KEY_FAILED = 0x400;
        /**
         * 创建文件加密密钥数据失败
         */
        int CREATE_FILE_CRYPTO_KEY_FAILED = 0x800;
    }

    public enum KeyType {
        NONE(0),
        SAFE_BOX(1);

        private final int value;

        KeyType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Any value other than 0 or 1, for example 2 or -1, falls through the switch and returns
         * null, so callers must check for null.
         */
        public static KeyType fromInteger(int value) {
            switch (value) {
                case 0:
                    return NONE;
                case 1:
                    return SAFE_BOX;
            }
            return null;
        }
    }

}
