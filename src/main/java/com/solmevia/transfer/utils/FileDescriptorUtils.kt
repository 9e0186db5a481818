package com.solmevia.transfer.utils

import android.os.ParcelFileDescriptor

object FileDescriptorUtils {
    /**
     * Closes quietly; a failure is only logged.
     */
    @JvmStatic
    fun close(pfd: ParcelFileDescriptor?) {
        try {
            pfd?.close()
        } catch (e: Exception) {
            Logger2.warn("FileDescriptorUtils", "close err, $e")
        }
    }

    @JvmStatic
    fun closeAll(pfds: Array<ParcelFileDescriptor>?) {
        pfds?.forEach { close(it) }
    }
}
