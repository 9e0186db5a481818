/*
 * Extends Flutter's StandardMessageCodec so MessageResult and MessageSource can cross the channel.
 * Each is written as a one-byte tag followed by its toList() list. Reading that tag rebuilds the
 * object through the matching decode. All other values use the standard encoding.
 */
package com.solmevia.transfer

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import io.flutter.plugin.common.StandardMessageCodec

class TransferMessageCodec : StandardMessageCodec() {
    companion object {
        val instance = TransferMessageCodec()
    }

    /**
     * Tag 128 yields a MessageResult and 129 a MessageSource; if the value after the tag is not a
     * list, the as? cast gives null and so does this method.
     */
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        return when (type) {
            (128).toByte() -> {
                // readValue dispatches back into this override, so tagged values nested in the
                // list are rebuilt too.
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
                // Writing the list re-enters this override, so its elements get the same tagging.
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
