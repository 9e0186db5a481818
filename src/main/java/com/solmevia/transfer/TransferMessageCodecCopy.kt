/*
 * Uses the same tag scheme as TransferMessageCodec. Byte 128 or 129 plus the list form encode
 * MessageResult or MessageSource, and decode reads them back. It keeps its own singleton, so the
 * two codecs must stay alike to read each other's bytes.
 */
package com.solmevia.transfer

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import io.flutter.plugin.common.StandardMessageCodec

class TransferMessageCodecCopy : StandardMessageCodec() {
    companion object {
        public val instance = TransferMessageCodecCopy()
    }

    /**
     * The tag arrives as a signed Byte, so 128.toByte() is -128 and 129.toByte() is -127 in these
     * comparisons.
     */
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        return when (type) {
            (128).toByte() -> {
                return (readValue(buffer) as? List<Any>)?.let {
                    MessageResult.decode(it)
                }
            }
            (129).toByte() -> {
                return (readValue(buffer) as? List<Any>)?.let {
                    MessageSource.decode(it)
                }
            }
            else -> super.readValueOfType(type, buffer)
        }
    }

    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        when (value) {
            is MessageResult -> {
                stream.write(128)
                // Because the nested write re-enters this method, a MessageResult placed inside
                // details would also be tagged.
                writeValue(stream, value.toList())
            }
            is MessageSource -> {
                stream.write(129)
                writeValue(stream, value.toList())
            }
            else -> super.writeValue(stream, value)
        }
    }
}
