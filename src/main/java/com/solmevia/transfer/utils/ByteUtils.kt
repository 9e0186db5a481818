package com.solmevia.transfer.utils

import app.signing.DigestUtils
import java.security.MessageDigest

object ByteUtils {
    /**
     * Lowercase hex MD5 of the bytes, "" for null.
     */
    @JvmStatic
    fun md5(data: ByteArray?): String =
        if (data == null) "" else DigestUtils.toHex(MessageDigest.getInstance("MD5").digest(data))

    /**
     * The signature hash sent to the other phone; it is compared there with md5, so it is the same.
     */
    @JvmStatic
    fun encode(data: ByteArray?): String = md5(data)
}
