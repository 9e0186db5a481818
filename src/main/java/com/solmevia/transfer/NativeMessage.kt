/*
 * Sends a MessageSource to the Dart side over a BasicMessageChannel using the shared
 * TransferMessageCodec, then passes the decoded MessageResult reply to the caller's callback.
 */
package com.solmevia.transfer

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

class NativeMessage(private val binaryMessenger: BinaryMessenger) {
    companion object {
        private val codec: Lazy<TransferMessageCodec> = lazy { TransferMessageCodec.instance }

        fun getCodec(): MessageCodec<Any?> {
            return codec.value!!
        }
    }
    @Suppress("UNCHECKED_CAST")
    fun sendMessage(msgArg: MessageSource, callback: (MessageResult) -> Unit) {
        val channelName = "com.solmevia.transfer.NativeMessage.nativeSendMessage"
        // A new channel object is built on each call, always with the same messenger, name and
        // codec.
        val channel: BasicMessageChannel<Any?> = BasicMessageChannel<Any?>(binaryMessenger, channelName, NativeMessage.getCodec())
        // The source goes inside a one-element list, so the codec writes a list holding one tagged
        // MessageSource.
        channel.send(listOf(msgArg)) {
            val result = it as MessageResult
            callback(result)
        }
    }
}
