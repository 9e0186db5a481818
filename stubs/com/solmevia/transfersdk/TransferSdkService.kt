// Stand-in for another app on the phone that offers the transfer SDK (a system app such as the
// gallery or the notes app): its service for the action com.solmevia.transfersdk.TRANSFER. It serves
// the interface's calls from the folder the run gives it: the old phone reads <pkg>.data (one item a
// line), the new phone's data is written to <pkg>.received, and the end of a transfer (its
// parameters) to <pkg>.end. Its binder is a local one: under
// Robolectric a descriptor sent through a Parcel can't be used while the sender holds its own, so
// the calls reach the stub directly. The start command registers it (AppRun.registerTransferSdk).
package com.solmevia.transfersdk

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.ParcelFileDescriptor
import app.transfer2.ISkyTransferService
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class TransferSdkService(pkg: String, dir: File, private val version: Int) : Service() {
    private val data = File(dir, "$pkg.data")
    private val received = File(dir, "$pkg.received")
    private val end = File(dir, "$pkg.end")

    private val binder = object : ISkyTransferService.TransferStub() {
        override fun initSession(params: Map<String, String>?) = version

        override fun queryProgress(params: Map<String, String>?) = data.readLines().size.toLong()

        override fun queryFileSize(params: Map<String, String>?) = data.length()

        // The sender closes the descriptor once the call returns.
        override fun receiveFile(params: Map<String, String>?, descriptor: ParcelFileDescriptor?): Int {
            FileOutputStream(descriptor!!.fileDescriptor).write(data.readBytes())
            return 0
        }

        override fun sendFile(params: Map<String, String>?, descriptor: ParcelFileDescriptor?): Int {
            received.writeBytes(FileInputStream(descriptor!!.fileDescriptor).readBytes())
            return 0
        }

        override fun queryStatus(params: Map<String, String>?) = 0L

        override fun submit(params: Map<String, String>?) = 0L.also { end.writeText("$params") }
    }

    override fun onBind(intent: Intent?): IBinder = binder
}
