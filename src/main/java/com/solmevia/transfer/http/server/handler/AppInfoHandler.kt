/*
 * Answers an HTTP request with a JSON map that describes every installed package, keyed by package
 * name. On each request, channelRead0 builds the map through getAppInfos from the package manager
 * of App.instance and passes it straight to HttpResponder.sendJson, so nothing is cached between
 * requests.
 */
package com.solmevia.transfer.http.server.handler

import android.content.pm.PackageManager
import android.os.Build
import app.model.AppInfo
import com.solmevia.transfer.App
import com.solmevia.transfer.http.server.handler.base.BaseHandler
import com.solmevia.transfer.http.utils.HttpResponder
import com.solmevia.transfer.utils.ByteUtils
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.FullHttpRequest
import java.util.HashMap

class AppInfoHandler : BaseHandler<FullHttpRequest>("AppInfo") {
    override fun channelRead0(
        ctx: ChannelHandlerContext,
        httpRequest: FullHttpRequest,
    ) {
        HttpResponder.sendJson(
            ctx,
            getAppInfos()
        )
    }

    fun getAppInfos(): Map<String, AppInfo> {
        val dataMap = HashMap<String, AppInfo>()
        val pm = App.instance.packageManager
        // Both signature flags are requested so that whichever field the branch below reads, pre-P
        // signatures or P-and-later signingInfo, is filled in.
        val packageInfos = pm.getInstalledPackages(
            PackageManager.GET_META_DATA or
                    PackageManager.GET_SIGNATURES or
                    PackageManager.GET_SIGNING_CERTIFICATES
        )
        packageInfos.forEach {
            // longVersionCode exists only from P onward, and earlier releases expose the int
            // versionCode, which is widened here so both branches yield Long.
            val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                it.longVersionCode
            } else {
                it.versionCode.toLong()
            }
            val signHash =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Takes the first certificate of the signing history; if signingInfo or its
                    // history is null, the safe calls hand null to ByteUtils.encode.
                    ByteUtils.encode(
                        it.signingInfo?.signingCertificateHistory?.get(0)?.toByteArray()
                    )
                } else {
                    ByteUtils.encode(it.signatures?.get(0)?.toByteArray())
                }
            // The !! throws if a package has no applicationInfo, and the exception leaves forEach,
            // so no map is returned or sent for that request.
            dataMap[it.packageName] = AppInfo(
                it.packageName,
                pm.getApplicationLabel(it.applicationInfo!!).toString(),
                versionCode,
                it.versionName,
                signHash
            )
        }
        return dataMap
    }
}
