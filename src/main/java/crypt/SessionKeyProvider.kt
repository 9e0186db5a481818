/*
 * Keeps one transfer key and IV in process memory and moves them in and out in encrypted form.
 * encryptKey creates a fresh random key and a 12-byte IV and stores both in plain form. It returns
 * the key encrypted with the session key from DeviceChecker, together with the IV, both Base64.
 * decryptKey takes such a pair, decrypts the key with the same session key and stores the result.
 * getTransferParams then hands out the stored key and IV as Base64, and clearKeys empties them.
 */
package crypt

import android.text.TextUtils
import android.util.Base64
import com.solmevia.devicecheck.DeviceChecker
import com.solmevia.privatespace.utils.SecureStringUtils
import com.solmevia.transfer.device.DeviceCheckUtils
import com.solmevia.transfer.utils.Logger2
import java.security.SecureRandom
import javax.crypto.SecretKey

/***
 * 传输加密工具类
 */
object SessionKeyProvider {
    /**
     * Plain key and IV shared by all methods; both are null until a successful encryptKey or
     * decryptKey, and null again after clearKeys.
     */
    private var keyBytes: ByteArray? = null
    private var ivBytes: ByteArray? = null

    /***
     * 用SessionKey解密传入的加密密钥，保存解密后的密钥与IV
     * @param strKeyBytesB64 Base64编码的加密密钥
     * @param strIvBytesB64 Base64编码的IV
     */
    fun decryptKey(strKeyBytesB64: String?, strIvBytesB64: String?) {
        // Missing input leaves any previously stored key and IV untouched.
        if (TextUtils.isEmpty(strKeyBytesB64) || TextUtils.isEmpty(strIvBytesB64)) {
            Logger2.error("EnDeCryptUtil", "deCryptKey invalid =$strKeyBytesB64, $strIvBytesB64")
            return
        }

        val itKeyBytes = Base64.decode(strKeyBytesB64!!.toByteArray(), Base64.DEFAULT)
        val itIvBytes = Base64.decode(strIvBytesB64!!.toByteArray(), Base64.DEFAULT)
        try {
            var sessionKey: SecretKey? = null
            try {
                sessionKey = DeviceChecker.getInstance()
                    .getSessionKey(DeviceCheckUtils.packageName)
            } catch (e: java.lang.Exception) {
                Logger2.error("EnDeCryptUtil", "deCryptKey getSessionKeyErro=" + e.message)
                e.printStackTrace()
            }
            // Without a session key the method returns without clearing earlier keys; only an
            // exception during decryption clears them.
            if (null == sessionKey) {
                Logger2.error("EnDeCryptUtil", "deCryptKey masterKey null")
                return
            }
            keyBytes =
                SecureStringUtils.bytesXncryptWithAssignedSecretKeyWithGCM(itKeyBytes, sessionKey, itIvBytes, 2)
            // The IV is kept as received, unencrypted, alongside the decrypted key.
            ivBytes = itIvBytes
            Logger2.info("EnDeCryptUtil", "decryptKey complete")
        } catch (e: Exception) {
            e.printStackTrace()
            clearKeys()
        }
    }

    /***
     * 生成主密钥对应的Key和IV
     */
    fun encryptKey(): kotlin.Pair<String?, String?> {
        var etKeyBytes: ByteArray? = null
        var etIvBytes: ByteArray? = null
        try {
            var masterKey: SecretKey? = null
            try {
                masterKey = DeviceChecker.getInstance()
                    .getSessionKey(DeviceCheckUtils.packageName)
            } catch (e: java.lang.Exception) {
                Logger2.error("EnDeCryptUtil", "enCryptKey getSessionKeyErro=" + e.message)
                e.printStackTrace()
            }
            // The IV is created before the session-key check, so the returned pair carries an IV
            // even when the key part is null and nothing was stored.
            etIvBytes = ByteArray(12).also { SecureRandom().nextBytes(it) }
            if (null != masterKey) {
                val itKeyBytes = SecureStringUtils.string2Byte(SecureStringUtils.randomString())
                etKeyBytes =
                    SecureStringUtils.bytesXncryptWithAssignedSecretKeyWithGCM(itKeyBytes, masterKey, etIvBytes, 1)
                keyBytes = itKeyBytes
                ivBytes = etIvBytes
                Logger2.info(
                    "EnDeCryptUtil",
                    "encryptKey complete ${keyBytes}, ${ivBytes}"
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            clearKeys()
        }


        // The first value is null when no session key was available or when encryption threw.
        val strKeyBytes = etKeyBytes?.let { Base64.encodeToString(it, Base64.DEFAULT) }
        val strIvBytes = Base64.encodeToString(etIvBytes, Base64.DEFAULT)
        return kotlin.Pair(strKeyBytes, strIvBytes)
    }


    fun getIvBase64(): String? {
        return try {
            ivBytes?.let {
                Base64.encodeToString(
                    ivBytes, Base64.DEFAULT
                )
            }
        } catch (e: Exception) {
            null
        }
    }

    fun getKeyBase64(): String? {
        return try {
            keyBytes?.let {
                Base64.encodeToString(keyBytes, Base64.DEFAULT)
            }
        } catch (e: Exception) {
            null
        }
    }

    /***
     * 获取TransferSDK所需要的加密Map
     */
    fun getTransferParams(): Map<String?, String?>? {
        val strKeyBytes = this.getKeyBase64()
        val strIvBytes = this.getIvBase64()
        // If either part is missing, the method returns null rather than a partial map.
        if (TextUtils.isEmpty(strKeyBytes) || TextUtils.isEmpty(strIvBytes)) {
            Logger2.error(
                "EnDeCryptUtil",
                "getTransferSDKEnCrypMap strKeyBytes or strIvBytes NULL"
            )
            return null
        }
        val param: MutableMap<String?, String?> = mutableMapOf<String?, String?>()

        // Both values are the plain key and IV, not the encrypted forms returned by encryptKey.
        param["keyBytes"] = strKeyBytes
        param["ivBytes"] = strIvBytes
        return param
    }

    fun clearKeys() {
        keyBytes = null
        ivBytes = null
    }

}
