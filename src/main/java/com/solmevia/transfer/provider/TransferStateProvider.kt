/*
 * Answers cross-process state queries through ContentProvider.call and serves no table data. It
 * reports two flags. The hotspot flag is pushed in from elsewhere through setApState. The transfer
 * flag is recomputed from BackupStore and OldPhoneTransferMgr on each query. Each reply is a
 * Bundle holding one boolean under the same argument string the caller sent. The query, insert,
 * update, delete and getType overrides return fixed values.
 */
package com.solmevia.transfer.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import app.transfer.BackupStore
import app.transfer.OldPhoneTransferMgr
import com.solmevia.transfer.utils.Logger2

class TransferStateProvider : ContentProvider() {

    companion object {

        /**
         * Companion state is shared process-wide and stays false until setApState is called.
         */
        private var apState = false
        private var transferState = false

        fun setApState(state: Boolean) {
            apState = state
        }
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (method == "methodGetState") {
            if (arg == "argApState") {
                Logger2.info("TransferStateProvider", "call methodGetState, $arg, $apState")
                val bundle = Bundle()
                bundle.putBoolean(arg, apState)
                return bundle
            }
            if (arg == "argTransferState") {
                // This is recomputed at call time, so it is true while either a backup is running
                // or an old-phone transfer is in progress.
                transferState = BackupStore.isBackupRunning() or OldPhoneTransferMgr.isTransferring
                Logger2.info("TransferStateProvider", "call methodGetState, $arg, $transferState")
                val bundle = Bundle()
                bundle.putBoolean(arg, transferState)
                return bundle
            }
        }
        // Any other method or argument goes to the base ContentProvider, and a null result is
        // replaced by an empty Bundle.
        return super.call(method, arg ?: "", extras ?: Bundle()) ?: Bundle()
    }

    override fun onCreate(): Boolean {
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return -1
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?,
    ): Int {
        return -1
    }
}
