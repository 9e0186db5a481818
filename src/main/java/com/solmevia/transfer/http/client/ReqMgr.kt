/*
 * Sends every request this device makes to its peer over HTTP with OkHttp, building URLs through
 * UrlBuilder. Almost every call reads PhoneMgr.remotePhone first and does nothing, or returns null
 * or false, when it or its hostname is null; join and testConnSync use the gateway address
 * instead. The getters and the begin, switch, end, resume, typeDone and test calls block the
 * calling thread with execute(), while interrupt, join and reselect enqueue and hand the result to
 * a callback class. Data fetches, begin and join use longTimeoutClient, the short control calls
 * use shortTimeoutClient, and most failures are caught and logged rather than thrown.
 */
package com.solmevia.transfer.http.client

import json.globalGson
import app.model.AppInfo
import app.model.StorageInfo
import app.model.SwitchInfo
import app.model.SkyTAppInfo
import app.model.TransferProgress2
import app.transfer.OldPhoneTransferMgr
import com.google.gson.reflect.TypeToken
import com.solmevia.transfer.device.PhoneConnMgr
import com.solmevia.transfer.device.PhoneMgr
import com.solmevia.transfer.http.bean.SelectedTypeData
import com.solmevia.transfer.http.server.UrlBuilder
import com.solmevia.transfer.http.utils.NetUtils
import com.solmevia.transfer.utils.AppFeatures
import com.solmevia.transfer.utils.Logger2
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

object ReqMgr {
    
    
    /**
     * Fetches the peer's /bp_info list as TransferProgress2 entries. Returns null when there is no
     * remote phone, on a non-2xx status, or when the request or parsing throws; otherwise it
     * returns whatever Gson builds from the body.
     */
    fun getBpInfoSync(): List<TransferProgress2>? {
        var bpInfos: List<TransferProgress2>? = null
        val phone = PhoneMgr.remotePhone ?: return bpInfos

        try {
            val request = Request.Builder()
                .url(UrlBuilder.buildHttpUrl(phone.hostname, "/bp_info"))
                .build()
            val response = HttpClientHolder.longTimeoutClient.newCall(request).execute()
            val s = "getBpInfo ${response.result()}"
            Logger2.i("ReqMgr", s)
            if (response.isSuccessful) {
                // Only a 2xx response is read, and use closes the response after string() has
                // consumed the body.
                response.use {
                    val str = response.body!!.string()
                    // The anonymous TypeToken subclass keeps the generic List<TransferProgress2>
                    // type at runtime, so Gson builds TransferProgress2 objects rather than plain
                    // maps.
                    bpInfos = globalGson.fromJson(
                        str, object : TypeToken<List<TransferProgress2>>() {}.type
                    )
                    val printSb = StringBuilder()
                    printSb.append("bpInfos[")
                    bpInfos?.forEach { printSb.append("\n$it") }
                    printSb.append("\n]")
                    Logger2.i("ReqMgr", printSb.toString())
                }
            }
        } catch (e: Exception) {
            Logger2.e("ReqMgr", "getBpInfo err", e)
        }

        return bpInfos
    }

    /**
     * Same pattern for /app_info, where the body is a JSON object keyed by string with AppInfo
     * values. The result is null when there is no remote phone, on a non-2xx status, or on any
     * exception.
     */
    fun getRemoteAppInfoSync(): Map<String, AppInfo>? {
        var appInfos: Map<String, AppInfo>? = null
        val phone = PhoneMgr.remotePhone ?: return appInfos

        try {
            val response = HttpClientHolder.longTimeoutClient.newCall(Request.Builder()
                .url(UrlBuilder.buildHttpUrl(phone.hostname, "/app_info"))
                .build()).execute()
            val s = "getRemoteAppInfo ${response.result()}"
            Logger2.i("ReqMgr", s)
            if (response.isSuccessful) {
                response.use {
                    val str = response.body!!.string()
                    appInfos = globalGson.fromJson<
                            Map<String, AppInfo>>(
                        str, object : TypeToken<Map<String?, AppInfo?>?>() {}.type
                    )
                }
            }
        } catch (e: Exception) {
            Logger2.e("ReqMgr", "getRemoteAppInfo err", e)
        }

        return appInfos
    }

    /**
     * Same as getRemoteAppInfoSync but for /skyt_app_info, parsed into SkyTAppInfo values.
     */
    fun getRemoteSkyTAppInfoSync(): Map<String, SkyTAppInfo>? {
        var appInfos: Map<String, SkyTAppInfo>? = null
        val phone = PhoneMgr.remotePhone ?: return appInfos

        try {
            val response = HttpClientHolder.longTimeoutClient.newCall(Request.Builder()
                .url(UrlBuilder.buildHttpUrl(phone.hostname, "/skyt_app_info"))
                .build()).execute()
            val s = "getRemoteSkyTAppInfo ${response.result()}"
            Logger2.i("ReqMgr", s)
            if (response.isSuccessful) {
                response.use {
                    val str = response.body!!.string()
                    appInfos = globalGson.fromJson<
                            Map<String, SkyTAppInfo>>(
                        str, object : TypeToken<Map<String?, SkyTAppInfo?>?>() {}.type
                    )
                }
            }
        } catch (e: Exception) {
            Logger2.e("ReqMgr", "getRemoteSkyTAppInfo err", e)
        }

        return appInfos
    }

    /**
     * Reads /denied_perms as a set of integers and logs it once parsed, with the same null results
     * as the getters above. Duplicate numbers in the JSON array collapse into one set element.
     */
    fun getRemoteDeniedPermsSync(): Set<Int>? {
        var set: Set<Int>? = null
        val phone = PhoneMgr.remotePhone ?: return set

        try {
            val response = HttpClientHolder.longTimeoutClient.newCall(Request.Builder()
                .url(UrlBuilder.buildHttpUrl(phone.hostname, "/denied_perms"))
                .build()).execute()
            val s = "getRemoteDeniedPerms ${response.result()}"
            Logger2.i("ReqMgr", s)
            if (response.isSuccessful) {
                response.use {
                    val str = response.body!!.string()
                    set = globalGson.fromJson(str,
                        object : TypeToken<Set<Int?>?>() {}.type)
                    Logger2.i("ReqMgr", "remoteDeniedPerms=$set")
                }
            }
        } catch (e: Exception) {
            Logger2.e("ReqMgr", "getRemoteDeniedPerms err", e)
        }

        return set
    }

    /**
     * Reads /storage_info into a single StorageInfo with the same null results as the getters
     * above; despite the different name, it blocks like them.
     */
    fun fetchRemoteStorageInfo(): StorageInfo? {
        var info: StorageInfo? = null
        val phone = PhoneMgr.remotePhone ?: return info

        try {
            val response = HttpClientHolder.longTimeoutClient.newCall(Request.Builder()
                .url(UrlBuilder.buildHttpUrl(phone.hostname, "/storage_info"))
                .build()).execute()
            val s = "getRemoteStorageInfo ${response.result()}"
            Logger2.i("ReqMgr", s)
            if (response.isSuccessful) {
                response.use {
                    val str = response.body!!.string()
                    info = globalGson
                        .fromJson(str, StorageInfo::class.java)
                    Logger2.i("ReqMgr", info.toString())
                }
            }
        } catch (e: Exception) {
            Logger2.e("ReqMgr", "getRemoteStorageInfo err", e)
        }

        return info
    }

    /**
     * Tells the peer to stop, adding errCode=-1 to the query when fromUser is true and errCode=-2
     * otherwise. The call is enqueued, so this returns at once, and InterruptCallback disconnects
     * locally whatever the outcome. With no remote hostname nothing is sent and no disconnect
     * happens.
     */
    fun interrupt(fromUser: Boolean) {
        PhoneMgr.remotePhone?.hostname?.let { addr ->
            val request = Request.Builder().url(
                UrlBuilder.buildHttpUrl(addr, "/interrupt").toHttpUrl()
                    .newBuilder()
                    .addQueryParameter(
                        "errCode",
                        if (fromUser) "-1" else "-2"
                    )
                    .build()
                    .toString()).build()
            HttpClientHolder.shortTimeoutClient.newCall(request)
                .enqueue(InterruptCallback(fromUser))
        }
    }

    /**
     * Registers this device with the peer. PhoneMgr.connectOldPhone is called with the local IP,
     * and the Phone it returns is serialized as the JSON body and POSTed to /join on the gateway
     * address, not on remotePhone. The same Phone goes to JoinCallback for logging, and the
     * outcome arrives later as a JOIN_SUCCESS or JOIN_FAIL event.
     */
    fun join() {
        var oldPhone = PhoneMgr.connectOldPhone(NetUtils.getLocalIp())
        val body = globalGson.toJson(oldPhone)
            .toRequestBody("application/json; charset=utf-8".toMediaType())
        val request = Request.Builder()
            .url(UrlBuilder.buildHttpUrl(NetUtils.getGatewayAddress(), "/join"))
            .post(body)
            .build()
        HttpClientHolder.longTimeoutClient.newCall(request)
            .enqueue(JoinCallback(oldPhone))
    }

    /**
     * Asynchronous /reselect request; ReselectCallback only logs, so no local state changes
     * whatever the answer.
     */
    fun reselect() {
        PhoneMgr.remotePhone?.hostname?.let { addr ->
            val request = Request.Builder()
                .url(UrlBuilder.buildHttpUrl(addr, "/reselect"))
                .build()
            HttpClientHolder.shortTimeoutClient.newCall(request)
                .enqueue(ReselectCallback())
        }
    }

    /**
     * Blocking /resume request whose result is only logged; nothing is returned to the caller.
     */
    fun resume() {
        PhoneMgr.remotePhone?.hostname?.let { addr ->
            try {
                val request = Request.Builder()
                    .url(UrlBuilder.buildHttpUrl(addr, "/resume"))
                    .build()
                val response = HttpClientHolder.shortTimeoutClient.newCall(request).execute()
                val s = "resume ${response.result()}"
                Logger2.i("ReqMgr", s)
            }catch (e: Exception){
                Logger2.e("ReqMgr", "resume err", e)
            }
        }
    }

    /**
     * Announces the selected data types to the peer. Each selectedMap entry is copied with
     * copyMapPayload into a new map under the same key, and the copies are logged. Only the values
     * are POSTed to /begin as a JSON array, so the map keys are not part of the body.
     */
    fun sendBegin() {
        PhoneMgr.remotePhone?.let { remote ->
            val simpleSelectedMap = HashMap<Int, SelectedTypeData>()
            val iterator: Iterator<*> = OldPhoneTransferMgr.selectedMap.entries.iterator()
            while (iterator.hasNext()) {
                // The cast is unchecked because the iterator is typed as Iterator<*>. It relies on
                // selectedMap holding SelectedTypeData values keyed by type.
                val first = iterator.next() as Map.Entry<Int, SelectedTypeData>
                simpleSelectedMap[first.key] = first.value.copyMapPayload()
            }

            val printSb = StringBuilder()
            printSb.append("selected[")
            simpleSelectedMap.values.forEach {
                printSb.append("\n$it")
            }
            printSb.append("\n]")
            Logger2.i("ReqMgr", printSb.toString())

            try {
                // Serializing values() produces a JSON array in HashMap iteration order, which
                // need not follow the key order.
                val body = globalGson.toJson(simpleSelectedMap.values)
                    .toRequestBody("application/json; charset=utf-8".toMediaType())
                val request = Request.Builder()
                    .url(UrlBuilder.buildHttpUrl(remote.hostname, "/begin"))
                    .post(body)
                    .build()
                // Blocks until /begin answers; the response is only logged, and a failure neither
                // stops nor disconnects anything.
                val response = HttpClientHolder.longTimeoutClient.newCall(request).execute()
                val s = "begin ${response.result()}"
                Logger2.i("ReqMgr", s)
            } catch (e: Exception) {
                Logger2.e("ReqMgr", "begin err", e)
            }
        }
    }

    /**
     * POSTs switchInfo to /switch and then, when needSwitch is 1, disconnects with reason SWITCH.
     */
    fun sendSwitch(switchInfo: SwitchInfo) {
        PhoneMgr.remotePhone?.let { remote ->
            try {
                val body = globalGson.toJson(switchInfo)
                    .toRequestBody("application/json; charset=utf-8".toMediaType())
                val request = Request.Builder()
                    .url(UrlBuilder.buildHttpUrl(remote.hostname, "/switch"))
                    .post(body)
                    .build()
                val response = HttpClientHolder.shortTimeoutClient.newCall(request).execute()
                val s = "switch ${response.result()}, ${switchInfo}"
                Logger2.i("ReqMgr", s)
            }catch (e: Exception){
                Logger2.e("ReqMgr", "switch err", e)
            }

            // Checked after the try, so the disconnect happens even when the request failed or
            // threw; any other needSwitch value keeps the connection.
            if (switchInfo.needSwitch == 1) {
                PhoneConnMgr.disconnect(PhoneConnMgr.DisconnectReason.SWITCH)
            }
        }
    }

    /**
     * Tells the peer the transfer is over, and always disconnects afterwards when a remote
     * hostname exists. The reason is UNKNOWN only when the call failed and ignoreFailure is false.
     * For example, a timeout with ignoreFailure=true gives END, and so does a 2xx answer.
     */
    fun sendEnd(ignoreFailure: Boolean = false) {
        PhoneMgr.remotePhone?.hostname?.let { addr ->
            var success = false
            try {
                val request = Request.Builder()
                    .url(UrlBuilder.buildHttpUrl(addr, "/end"))
                    .build()
                val response = HttpClientHolder.shortTimeoutClient.newCall(request).execute()
                val s = "end ${response.result()}"
                Logger2.i("ReqMgr", s)
                // A non-2xx status counts as a failure, just like an exception.
                success = response.isSuccessful
            } catch (e: Exception) {
                Logger2.e("ReqMgr", "end onFailure", e)
            }
            if (!success && !ignoreFailure) {
                PhoneConnMgr.disconnect(PhoneConnMgr.DisconnectReason.UNKNOWN)
            } else {
                PhoneConnMgr.disconnect(PhoneConnMgr.DisconnectReason.END)
            }
        }
    }

    /**
     * Reports one finished data type as /type_done with a type query, so type 3 gives ?type=3. The
     * request is skipped entirely when AppFeatures.isBlockedBrand accepts the remote brand; that
     * return leaves the whole method because let is inline. Errors are logged as warnings only.
     */
    fun notifyTypeDone(type: Int) {
        PhoneMgr.remotePhone?.let { remote ->
            if (AppFeatures.isBlockedBrand(remote.brand)) return
            try {
                val url = UrlBuilder.buildHttpUrl(remote.hostname, "/type_done")
                    .toHttpUrl()
                    .newBuilder()
                    .addQueryParameter("type", "$type")
                    .build()
                    .toString()
                val response = HttpClientHolder.shortTimeoutClient.newCall(Request.Builder()
                    .url(url)
                    .build()).execute()
                val s = "typeDone ${response.result()}, type=$type"
                Logger2.i("ReqMgr", s)
            }catch (e: Exception){
                Logger2.w("ReqMgr", "typeDone err, type=$type, $e")
            }
        }
    }

    // Blocks until the request answers or fails.
    fun testConnRemote(): Boolean {
        val addr: String? = PhoneMgr.remotePhone?.hostname
        // The BooleanRef lets TestConnRemoteCallback write the value this method returns. It
        // starts false, so a null address or a failed call returns false.
        val success = Ref.BooleanRef()
        if (addr != null) {
            val request = Request.Builder()
                .url(UrlBuilder.buildHttpUrl(addr, "/test"))
                .build()
            val call = HttpClientHolder.shortTimeoutClient.newCall(request)
            val callback = TestConnRemoteCallback(addr, success)
            try {
                // The callback runs directly on this thread instead of through enqueue, and use
                // closes the response after onResponse reads its status. Only IOException is
                // routed to onFailure; any other exception leaves the method.
                call.execute().use { callback.onResponse(call, it) }
            } catch (e: java.io.IOException) {
                callback.onFailure(call, e)
            }
        } else {
            Logger2.i("ReqMgr", "testConnRemote null addr")
        }
        Logger2.i("ReqMgr", "testConnRemote result = ${success.element}")
        return success.element
    }

    /**
     * Checks that the gateway's /test endpoint answers, but only when NetUtils.isPrivateIp accepts
     * the gateway address; otherwise it returns false without sending anything.
     */
    fun testConnSync(): Boolean {
        val addr = NetUtils.getGatewayAddress()
        val result = Ref.BooleanRef()
        if (NetUtils.isPrivateIp(addr)) {
            // Counted down once by TestConnSyncCallback on either outcome, which lets the await
            // below return before the timeout.
            val countDownLatch = CountDownLatch(1)
            // The request is built and enqueued inside the block passed to NetUtils.bindWifi,
            // which returns cancelOp, invoked after the wait.
            val cancelOp = NetUtils.bindWifi {
                val request = Request.Builder()
                    .url(UrlBuilder.buildHttpUrl(addr, "/test"))
                    .build()
                HttpClientHolder.shortTimeoutClient.newCall(request)
                    .enqueue(TestConnSyncCallback(addr, countDownLatch, result))
            }
            // Wait at most 3 seconds for the test response before releasing the binding.
            countDownLatch.await(3, TimeUnit.SECONDS)
            // If the 3 seconds run out, the method continues with result still false unless the
            // callback has already set it; cancelOp runs in both cases.
            cancelOp()
        } else {
            Logger2.i("ReqMgr", "testConn illegal addr $addr")
        }
        Logger2.i("ReqMgr", "testConn result = ${result.element}")
        return result.element
    }
}
