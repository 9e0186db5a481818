/*
 * Computes request signatures and provides percent-decoding helpers. sign joins the method, the
 * path, the sorted name=value params (leaving out any that start with "sign="), the app secret and
 * a bearer token into one string, then returns its SHA-256 digest as lowercase hex. urlDecode and
 * decodeInternal return the input unchanged when nothing needs decoding, and otherwise pass the
 * rest of the string to decodeTo. decodeTo turns %XX into raw bytes and, when enabled, + into a
 * space.
 */
package app.net

import app.netcore.AuthSession
import app.netcore.HeaderParam
import app.util.HexUtils
import okio.Buffer
import java.security.MessageDigest

object RequestSigner {
    private val TAG: String = "SkyNetSignUtils"
    private val signPrefix: String = "sign="
    private val paramSeparator = "&"
    private val keyValueSeparator = "="

    fun toHex(bytes: ByteArray): String {
        val hexString = StringBuilder()
        for (b in bytes) {
            // For a Byte, %02x prints the unsigned value, so -1 becomes "ff" and 10 becomes "0a".
            val hex = String.format("%02x", b)
            hexString.append(hex)
        }
        return hexString.toString()
    }

    fun urlDecode(encoded: String): String =
        decodeInternal(encoded, 0, encoded.length, true)

    fun decodeInternal(encoded: String, pos: Int, limit: Int, plusIsSpace: Boolean): String {
        var i: Int = pos
        while (i < limit) {
            val c: Char = encoded[i]
            // The slow path starts at the first '%' or, when plusIsSpace is set, the first '+';
            // the prefix before it is copied unchanged.
            if (c == '%' || c == '+' && plusIsSpace) {
                // Slow path: the character at i requires decoding!
                val out: Buffer = Buffer()
                out.writeUtf8(encoded, pos, i)
                decodeTo(out, encoded, i, limit, plusIsSpace)
                return out.readUtf8()
            }
            i++
        }
        // Fast path: no characters in [pos..limit) required decoding.
        return encoded.substring(pos, limit)
    }

    fun decodeTo(
        out: Buffer, s: String, start: Int, limit: Int,
        plusIsSpace: Boolean
    ) {
        var codePoint: Int
        var i: Int = start
        while (i < limit) {
            codePoint = s.codePointAt(i)
            // A '%' needs two more characters before limit. A malformed or truncated escape such
            // as "%zz" or a trailing "%2" is written literally.
            if (codePoint == '%'.toInt() && i + 2 < limit) {
                val d1: Int = HexUtils.decodeHexDigit(s[i + 1])
                val d2: Int = HexUtils.decodeHexDigit(s[i + 2])
                if (d1 != -1 && d2 != -1) {
                    // The high nibble is shifted and the low nibble added: "%2F" gives 2*16+15 =
                    // 47, which is '/'. The raw bytes of "%C3%A9" come back together as é when
                    // readUtf8 is called.
                    out.writeByte((d1 shl 4) + d2)
                    i += 2
                    i += Character.charCount(codePoint)
                    continue
                }
            } else if (codePoint == '+'.toInt() && plusIsSpace) {
                out.writeByte(' '.toInt())
                i++
                continue
            }
            out.writeUtf8CodePoint(codePoint)
            i += Character.charCount(codePoint)
        }
    }

    fun sha256(str: String): String {
        return try {
            val instance = MessageDigest.getInstance("SHA-256")
            instance.update(str.toByteArray(charset("UTF-8")))
            toHex(instance.digest())
        } catch (e: Exception) {
            // If hashing fails, the unhashed input is returned.
            AuthSession.logger.error(TAG, "sha256", e)
            str
        }
    }

    fun sign(
        path: String, params: List<HeaderParam>, method: String,
        appSecret: String?, token: String?
    ): String {
        val signData = StringBuilder().apply {
            append(method)
            append(path)

            val content = StringBuilder()
            val paramsList: MutableList<String> = ArrayList()
            params.forEach { v ->
                paramsList.add(v.name + keyValueSeparator + v.value)
            }
            // Sorting the whole "name=value" strings makes the result independent of the input
            // order. A null value is written as "name=null".
            paramsList.sort()

            paramsList.forEach { key0 ->
                if (key0.startsWith(signPrefix)) {
                    return@forEach
                }
                content.append(key0)
                    .append(paramSeparator)
            }
            append("?")
            // The trailing "&" is removed. For GET, /api, params b=2 and a=1, secret S and token
            // T, the data is "GET/api?a=1&b=2SBearer T".
            if (content.isNotEmpty()) {
                // 去除最后一个字符
                append(content.substring(0, content.length - 1))
            }
            if (!appSecret.isNullOrEmpty()) {
                append(appSecret)
            }
            if (!token.isNullOrEmpty()) {
                append("Bearer $token")
            }
        }.toString()

        return sha256(signData)
    }
}
