/*
 * Streams data for a package to the HTTP client through an Android pipe. A background thread asks
 * SkyTClientManager.transferFile to write into the pipe's write end, while
 * HttpResponder.sendStream reads the read end into the response. SendProgressListener reports
 * progress to ProgressMgr under the subclass's dataType and closes the pipe at the end. It also
 * reports success to onFinished only when both the send and the producer succeeded.
 */
package com.solmevia.transfer.http.server.handler.base

import android.os.ParcelFileDescriptor
import com.solmevia.transfer.http.utils.HttpResponder
import com.solmevia.transfer.transfersdk.SkyTClientManager
import com.solmevia.transfer.utils.FileDescriptorUtils
import com.solmevia.transfer.utils.Logger2
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelProgressiveFuture
import io.netty.channel.ChannelProgressiveFutureListener
import io.netty.handler.codec.http.FullHttpRequest
import transfer.progress.ProgressMgr
import java.io.IOException
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref.BooleanRef

abstract class SDKHandler(name: String, val dataType: Int) : BaseHandler<FullHttpRequest>(name) {
	@Suppress("NAME_SHADOWING")
	@Throws(IOException::class)
	fun sendData(
		ctx: ChannelHandlerContext,
		pkgName: String,
		reportProgress: Boolean = true,
		onFinished: ((success: Boolean) -> Unit)? = null
	) {
		// pipes[0] is the read end streamed to the client, and pipes[1] is the write end the
		// producer thread fills.
		val pipes = ParcelFileDescriptor.createPipe()

		// Shared between the producer thread and the listener, which reads it when the send
		// completes.
		val getDataSuccess = BooleanRef()
		thread(name = "getData-$pkgName") {
			// A result of 0 or more counts as success. On success only the write end is closed, so
			// the reader sees end of stream after the data. On failure both ends are closed.
			getDataSuccess.element = SkyTClientManager.transferFile(pkgName, pipes[1]) >= 0
			Logger2.info(handlerName, "getDataSuccess=${getDataSuccess.element}")
			if (getDataSuccess.element) {
				FileDescriptorUtils.close(pipes[1])
			} else {
				FileDescriptorUtils.closeAll(pipes)
			}
		}

		Logger2.info(handlerName, pkgName)
		HttpResponder.sendStream(
			ctx,
			ParcelFileDescriptor.AutoCloseInputStream(pipes[0]),
			SendProgressListener(reportProgress, this, getDataSuccess, pkgName, onFinished, pipes),
		)
	}


	/**
	 * Batches progress reports. For example, progress of 11 MiB reports 11 MiB, and 22 MiB reports
	 * 11 more, since each step must exceed 10485760 bytes. Completion at 25 MiB then reports the
	 * remaining 3 MiB, giving 25 MiB in all.
	 */
	class SendProgressListener(
		val reportProgress: Boolean,
		val handler: SDKHandler,
		val getDataSuccess: BooleanRef,
		val pkgName: String,
		val onFinished: ((success: Boolean) -> Unit)?,
		val pipes: Array<ParcelFileDescriptor>
	) : ChannelProgressiveFutureListener {
		private var progressBytes = 0L
		private var lastReportedBytes = 0L

		override fun operationComplete(future: ChannelProgressiveFuture) {
			if (reportProgress && progressBytes > lastReportedBytes) {
				ProgressMgr.updateProgressByType(
					handler.dataType,
					progressBytes - lastReportedBytes
				)
			}
			val success = future.isSuccess && getDataSuccess.element
			Logger2.info(handler.handlerName, "send end, $pkgName, success=$success")
			onFinished?.invoke(success)
			// Both pipe ends are closed whether the send succeeded or not.
			FileDescriptorUtils.closeAll(pipes)
		}

		override fun operationProgressed(
			future: ChannelProgressiveFuture, progress: Long, total: Long
		) {
			progressBytes = progress
			if (reportProgress && progress - lastReportedBytes > 10485760L) {
				ProgressMgr.updateProgressByType(
					handler.dataType,
					progress - lastReportedBytes
				)
				lastReportedBytes = progress
			}
		}

	}
}
