/*
 * Streams one package's data from the remote phone over HTTP into the transfer SDK through a pipe.
 * downloadData requests the source URL with a pkg query parameter and copies the response body
 * into the pipe's write end. Meanwhile a separate thread hands the read end to
 * SkyTClientManager.transferFileWithVersion. Progress is published per dataType in batches, and
 * the callback receives true only when the body was fully read and the SDK call returned a
 * non-negative id.
 */
package com.solmevia.transfer.trans.task.base

import android.os.ParcelFileDescriptor
import com.solmevia.transfer.device.PhoneConnMgr
import com.solmevia.transfer.device.PhoneMgr
import com.solmevia.transfer.http.client.HttpClientHolder
import com.solmevia.transfer.http.client.result
import com.solmevia.transfer.http.server.UrlBuilder
import com.solmevia.transfer.transfersdk.SkyTClientManager
import com.solmevia.transfer.utils.FileDescriptorUtils
import com.solmevia.transfer.utils.Logger2
import app.transfer.BackupStore
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import transfer.progress.ProgressMgr
import kotlin.concurrent.thread

abstract class SDKTask(name: String, val dataType: Int): NamedTask(name) {

    /** Tells the SDK apps of pkgs that the transfer starts, with the packages of the apps (type 6) sent along. */
    fun notifyTransferStart(pkgs: List<String>) =
        SkyTClientManager.setTransferStart(pkgs, (BackupStore.selectedMap[6]?.data as? Map<*, *>)?.keys?.map { "$it" })

    fun downloadData(pkgName: String, versionCode: Long, updateProgress: Boolean = true, callback: ((success: Boolean) -> Unit)? = null) {
        // With no remote phone the method returns at once and the callback is never invoked.
        val phone = PhoneMgr.remotePhone ?: return
        var success = false
        var hasData = false
        var setDataSuccess = false
        // Set by the setdata thread when the SDK call returns; the copy loop reads it to stop
        // writing into the pipe.
        var setDataEnd = false
        try {
            val url = UrlBuilder.buildHttpUrl(phone.hostname, getSourceName())
                .toHttpUrl().newBuilder().addQueryParameter("pkg", pkgName).build().toString()
            val request = Request.Builder().url(url).build()
            val res = HttpClientHolder.baseClient.newCall(request).execute()
            Logger2.i(tag, "downloadData ${res.result()}, $pkgName")
            if (res.isSuccessful) {
                res.use {
                    val pipes = ParcelFileDescriptor.createPipe()
                    var total = 0L
                    var lastPublishBytes = 0L
                    try {
                        val out = ParcelFileDescriptor.AutoCloseOutputStream(pipes[1])
                        val inputStream = res.body!!.byteStream()
                        // The SDK consumes the pipe's read end on this thread; when it returns, it
                        // closes both pipe ends.
                        val setDataThread = thread(name = "setdata-$pkgName") {
                            val tid = SkyTClientManager.transferFileWithVersion(pkgName, pipes[0], versionCode)
                            setDataSuccess = tid >= 0
                            setDataEnd = true
                            Logger2.i(tag, "setDataSuccess=$setDataSuccess, $pkgName")
                            FileDescriptorUtils.closeAll(pipes)
                        }
                        val buf = ByteArray(32768)
                        out.use {
                            inputStream.use {
                                while (true) {
                                    val read = it.read(buf)
                                    // A negative read means end of stream, so the loop ends only
                                    // when the body is exhausted or throws.
                                    if (read <= -1) break
                                    total += read
                                    if (updateProgress) {
                                        val diff = total - lastPublishBytes
                                        // Progress is published only after more than 10 MiB has
                                        // accumulated, e.g. reads totalling 25 MiB publish once
                                        // past 10 MiB and once past 20 MiB, with the rest sent in
                                        // finally.
                                        if (diff > 10*1024*1024) {
                                            ProgressMgr.updateProgressByType(dataType, diff)
                                            lastPublishBytes = total
                                        }
                                    }
                                    // Once the SDK side has finished, the body is still drained
                                    // but no longer written to the pipe.
                                    if (setDataEnd) continue
                                    try {
                                        out.write(buf, 0, read)
                                    } catch (e: Exception) {
                                        // 写入失败时忽略，继续读取剩余数据
                                    }
                                }
                                // Reached only when the loop hit end of stream without an
                                // exception.
                                hasData = true
                            }
                        }
                        // 按数据量等待 setData 线程，至少 2 秒
                        val waitTime = (total / 5000).coerceAtLeast(2000)
                        Logger2.i(tag, "wait setData..., $waitTime, $pkgName")
                        // Example: 50,000,000 bytes gives 10,000 ms, while 5,000,000 bytes gives
                        // 1,000 ms, raised to 2,000. If the join times out, setDataSuccess may
                        // still be false when success is computed.
                        setDataThread.join(waitTime.toLong())
                    } catch (e: Exception) {
                        // The error is logged with its stack trace only while still connected;
                        // otherwise a short info line is written.
                        if (PhoneConnMgr.state == PhoneConnMgr.State.CONNECTED) {
                            Logger2.e(tag, "download err", e)
                        } else {
                            Logger2.i(tag, "download err, $e")
                        }
                    } finally {
                        // Publishes the bytes left since the last batch, so the published total
                        // matches the bytes read even on failure.
                        if (updateProgress && total > lastPublishBytes) {
                            ProgressMgr.updateProgressByType(dataType, total - lastPublishBytes)
                        }
                        FileDescriptorUtils.closeAll(pipes)
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.e(tag, "downloadData err, $pkgName",e)
        } finally {
            // Both the complete read and a non-negative SDK transfer id are required; a
            // non-success HTTP response leaves both false.
            success = hasData && setDataSuccess
            Logger2.i(tag, "download end, $pkgName, success=$success")
            callback?.invoke(success)
        }
    }
}
