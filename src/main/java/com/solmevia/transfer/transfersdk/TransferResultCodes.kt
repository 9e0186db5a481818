package com.solmevia.transfer.transfersdk

/**
 * Failures of a transfer SDK call; all negative, so callers read any value below 0 as failure.
 */
object TransferResultCodes {
    fun pkgNotSupported() = -1

    fun noRemoteVersion() = -2

    fun methodNotSupported() = -3

    fun serviceNotConnected() = -4

    fun callFailed() = -5
}

object SkyTSdkConstants {
    /** No client for the package. */
    const val TRANS_FAILED_STATUS_UNKNOWN_ERROR = -6
}
