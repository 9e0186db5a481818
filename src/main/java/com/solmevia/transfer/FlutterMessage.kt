package com.solmevia.transfer

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** An error that Flutter receives as its code, message and details. */
class FlutterError(
    val code: String,
    override val message: String? = null,
    val details: Any? = null
) : Throwable()

/** Messages from Flutter: each one is answered through the callback with a MessageResult. */
interface FlutterMessage {
    fun handleMessage(msg: MessageSource, callback: (Result<MessageResult>) -> Unit)

    companion object {
        const val CHANNEL = "com.solmevia.transfer.FlutterMessage.handleMessage"

        val codec: MessageCodec<Any?> by lazy { TransferMessageCodec.instance }

        /** Serves the channel with [api]; null stops serving it. */
        @Suppress("UNCHECKED_CAST")
        fun setUp(binaryMessenger: BinaryMessenger, api: FlutterMessage?) {
            val channel = BasicMessageChannel(binaryMessenger, CHANNEL, codec)
            if (api == null) {
                channel.setMessageHandler(null)
                return
            }
            channel.setMessageHandler { message, reply ->
                val msgArg = (message as List<Any?>)[0] as MessageSource
                api.handleMessage(msgArg) { result ->
                    val error = result.exceptionOrNull()
                    reply.reply(if (error != null) wrapException(error) else wrapResult(result.getOrNull()))
                }
            }
        }
    }
}
