/*
 * Push message with a nullable ID and payload and a required message type.
 */
package app.push.message

import com.sky.push.bean.SkyMessageType

data class SkyMessage(
    val msgId: String?,
    val appData: String?,
    val msgType: SkyMessageType
)
