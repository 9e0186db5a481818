/*
 * Adds JSON content headers to every outgoing request, and for POST requests only also rewrites
 * the URL and the JSON body. The body is parsed into a map, a "common" entry built from device and
 * app data is added, and the map is written back as the new body. execute only logs and never
 * calls its callback.
 */
package network2

import android.net.Uri
import app.http.Callback2
import app.http.NetworkInterceptor
import app.http.SkyNetRequest
import app.log.LogFacade
import com.solmevia.skyupdate.basesdk.net.moshi.Moshior
import com.solmevia.skyupdate.data.CommonBody
import com.solmevia.skyupdate.utils.AppSystemInfo
import netclient.RequestBody
import java.lang.reflect.ParameterizedType

class CommonRequestInterceptor : NetworkInterceptor {

    override fun interceptRequest(request: SkyNetRequest): SkyNetRequest {
        val newRequest = request.newBuilder()
        newRequest.addHeader("Content-Type", "application/json")
        newRequest.addHeader("Accept", "application/json")
        // The comparison is case-sensitive, so a method written as "post" only gets the headers.
        if (newRequest.method.equals("POST")) {
            // 替换did url中带的占位符
            val temp = Uri.decode(newRequest.url)
            newRequest.setUrl(temp.replace("{did}",AppSystemInfo.getDeviceId(),false))

            val bytes = newRequest.body?.bytes() ?: ByteArray(0)
            val content = String(bytes)
            var map: Map<String, Any?>? = null
            try {
                map =
                    Moshior.moshi.adapter<Map<String, Any?>>(
                        (WildcardMapToken().javaClass.genericSuperclass as ParameterizedType).actualTypeArguments.first())
                        .fromJson(content)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // A missing, empty or non-object body fails to parse, so only the common entry is
            // sent; a body {"a":1} becomes {"a":1,"common":{...}}.
            val resultMap = map?.toMutableMap() ?: mutableMapOf()
            val common = CommonBody()?.apply {
                firmwareVersion = AppSystemInfo.getDeviceModel()
                lang = "CN"
                uid = AppSystemInfo.getAnonymousId()
                macAddr = AppSystemInfo.getDeviceVendor()
                supportDiff = AppSystemInfo.getChannel()
                timestamp = AppSystemInfo.getCurrentTimeMillis()
                apkVersionCode = AppSystemInfo.getCachedVersionCode()
                resVersionCode = AppSystemInfo.getMode()
            }
            // This overwrites any common key the caller already sent.
            resultMap["common"] = common

            // indent("") keeps the output compact; if writing throws, the body is sent empty.
            var json = ""
            try {
                json = Moshior.moshi
                    .adapter<Map<String, Any?>>(
                        (StringObjectMapToken().javaClass.genericSuperclass as ParameterizedType).actualTypeArguments.first())
                    .indent("")
                    .toJson(resultMap)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            newRequest.setBody(RequestBody.create("application/json",json.toByteArray()))
        }
        return newRequest.build()
    }

    override fun execute(request: SkyNetRequest, response: Callback2<Any?>) {
        LogFacade.debug("CommonInterceptor", "request->net response SkyNetLog")
    }

}
