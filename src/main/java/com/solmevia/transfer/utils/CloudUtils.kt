package com.solmevia.transfer.utils

import com.solmevia.mscoreclientsdk.MsCoreManager

/**
 * Tells the cloud sync service whether a transfer is running, so that the two do not run
 * together. Each call names why.
 */
object CloudUtils {
    @JvmStatic
    fun setStatus(transferring: Boolean, reason: String) {
        Logger2.info("CloudUtils", "setTransferStatus $transferring, $reason")
        try {
            MsCoreManager.cloudSyncInternalService?.setTransferStatus(transferring)
        } catch (e: Exception) {
            Logger2.error("CloudUtils", "setTransferStatus err, $e")
        }
    }
}
