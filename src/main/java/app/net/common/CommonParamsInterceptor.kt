/*
 * Makes outgoing requests send JSON, and for POST requests fills the {did} URL placeholder and
 * adds a common-parameters block to the JSON body. interceptRequest copies the request into a
 * builder, parses the old body into a map, adds the "common" entry, writes the map back as JSON
 * and sets it as the new body. The two TypeHolder subclasses give Moshi the generic map types it
 * needs.
 */
package app.net.common

import android.net.Uri

import com.solmevia.transfer.net.skyupdate.common.bean.CommonBody
import com.solmevia.transfer.net.skyupdate.common.moshi.Moshior

import app.http.Callback2
import app.http.NetworkInterceptor
import app.http.SkyNetRequest

import netclient.RequestBody

import java.lang.reflect.ParameterizedType

class CommonParamsInterceptor : NetworkInterceptor {


    /**
     * Both headers go on every request; only the URL and body of POST requests are changed.
     */
    override fun interceptRequest(skyNetRequest: SkyNetRequest): SkyNetRequest {
        val baseBuilder = skyNetRequest.newBuilder()
        baseBuilder.addHeader(
            "Content-Type",
            "application/json"
        )
        baseBuilder.addHeader(
            "Accept",
            "application/json"
        )
        if (baseBuilder.method == "POST") {
            // 设置did
            val skyBodyUrl = Uri.decode(baseBuilder.url)
            baseBuilder.setUrl(skyBodyUrl.replace(
                "{did}",
                "0000000000000000000000000000000000000000000000000000000000000000"
            ))

            val skyBody = baseBuilder.body
            val bodyString: String

            // A missing body becomes empty text; if parsing fails, the exception is printed and
            // params is null.
            val bytes = skyBody?.bytes() ?: byteArrayOf()
            val bodyAsString = String(bytes)

            val params: Map<String, Any>? = run {
                try {
                    // The map type is read from a TypeHolder subclass's generic superclass,
                    // because a generic Map type cannot be given as a plain class literal.
                    Moshior.moshi.adapter<Map<String, Any>>(
                        (WildcardObjectMapType().javaClass.genericSuperclass as ParameterizedType)
                            .actualTypeArguments
                            .first()
                    ).fromJson(bodyAsString)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }

            // A null parse result starts from an empty map, so the common block is still sent.
            val mutableMap = params?.toMutableMap() ?: mutableMapOf()

            // 设置公共参数
            mutableMap["common"] = CommonBody().apply {
                this.firmwareVersion = ""
                this.region = "CN"
                this.deviceModel = ""
                this.macAddr = ""
                // The time is in whole seconds: 12345 ms becomes 12.
                this.timestamp = (System.currentTimeMillis() / 1000)
                this.apkVersionCode = 1002008
                this.resVersionCode = 0
            }

            bodyString = mutableMap.run {
                try {
                    Moshior.moshi.adapter<Map<String, Any>>(
                        (StringObjectMapType().javaClass.genericSuperclass as ParameterizedType)
                            .actualTypeArguments
                            .first()
                    ).indent("").toJson(this)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
            }
            val bodyBytes = bodyString.toByteArray()
            baseBuilder.setBody(
                RequestBody.create(
                    "application/json",
                    bodyBytes
                )
            )
        }
        return baseBuilder.build()
    }

    override fun execute(skyNetRequest: SkyNetRequest, callback2: Callback2<Any?>) {
    }

    class WildcardObjectMapType : Moshior.TypeHolder<Map<String, Any>>()

    class StringObjectMapType : Moshior.TypeHolder<MutableMap<String, Any>>()
}
