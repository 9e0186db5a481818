/*
 * Converts HTTP requests between OkHttp's Request and the app's SkyNetRequest/SkyRequest model, in
 * both directions. toSkyRequest copies the query parameters, the headers and a byte copy of the
 * body into a SkyNetRequest builder, then wraps it in a SkyRequest that also keeps the OkHttp
 * body. toOkHttpRequest rebuilds the URL from the non-header params and the headers from the
 * header map. It reuses an OkHttp body only when the input is a SkyRequest. toRequestBody turns
 * the app's body bytes and content type back into an OkHttp body.
 */
package app.net

import app.http.Callback2
import app.http.SkyNetRequest
import app.netcore.HeaderParam
import netclient.RequestBody
import app.request.SkyRequest
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer

internal object RequestConverter {

    @JvmStatic
    fun toSkyRequest(request: Request): SkyNetRequest {
        val params: MutableList<HeaderParam> = ArrayList()
        var i = 0
        val size: Int = request.url.querySize
        while (i < size) {
            val name: String = request.url.queryParameterName(i)
            val value: String? = request.url.queryParameterValue(i)
            // Query parameters with an empty name are dropped, while a null value (as in "?flag")
            // is kept as null.
            if (name.isNotEmpty()) {
                params.add(HeaderParam(name, value, true))
            }
            i++
        }
        val okRequestBody = request.body
        val requestBody =
            if (okRequestBody != null) {
                // The whole OkHttp body is written into an okio Buffer so its bytes can be read
                // out as one array.
                RequestBody.create(
                    okRequestBody.contentType().toString(),
                    Buffer().apply { okRequestBody.writeTo(this) }.readByteArray(),
                )
            } else {
                null
            }
        val mutableMap: MutableMap<String, MutableList<String>> = mutableMapOf()
        // OkHttp's toMultimap lowercases header names, and each value list is copied into a new
        // mutable list, so a repeated header stays as several values under one key.
        request.headers.toMultimap().forEach { (key, value) ->
            val filteredValues: MutableList<String> = mutableListOf()
            filteredValues.addAll(value)
            mutableMap[key] = filteredValues
        }
        // 创建 NetRequest
        val builder = SkyNetRequest.Builder()
            .setUrl(request.url.toString())
            .setMethod(request.method)
            .setHeaders(mutableMap)
            .setParams(params)
            .setBody(requestBody)
        // The OkHttp body is passed along here as well as the byte copy inside the net request.
        return SkyRequest.Builder()
            .setNetRequest(builder)
            .setBody(request.body)
            .build()
    }

    @JvmStatic
    fun toRequestBody(skyRequestBody: RequestBody?): okhttp3.RequestBody? {
        if (skyRequestBody == null) return null
        // A missing body or missing bytes gives no OkHttp body, and a null or unparsable content
        // type gives a body with no media type.
        val bodyBytes = skyRequestBody.bytes() ?: return null
        val contentTypeString = skyRequestBody.contentType()
        val mediaType = contentTypeString?.toMediaTypeOrNull()
        return bodyBytes.toRequestBody(mediaType)
    }

    @JvmStatic
    fun toOkHttpRequest(request: SkyNetRequest): Request {
        val params: List<HeaderParam>? = request.getParams()
        val urlOrigin: String? = request.getUrl()
        // 构建 URL
        val httpUrl: HttpUrl? = urlOrigin?.toHttpUrlOrNull()
        // urlBuilder is null when the URL is null or does not parse, and then the params loop
        // below adds nothing.
        val urlBuilder: HttpUrl.Builder? = httpUrl?.newBuilder()
        // 将 params 中非 header 的参数添加到 URL 中
        if (params != null) {
            for (param: HeaderParam in params) {
                if (!param.isHeader) {
                    val name: String? = param.name
                    if (name != null && urlBuilder != null) {
                        // addQueryParameter percent-encodes the name and value and appends them
                        // after any query already in the URL.
                        urlBuilder.addQueryParameter(name, param.value)
                    }
                }
            }
        }
        // 构建 Headers
        val headersBuilder = Headers.Builder()
        val mapHeaders = request.getHeaders()
        // Each value is added separately, so a header listed with two values is sent twice.
        mapHeaders?.forEach { (key0, value) ->
            value?.forEach { item0 ->
                headersBuilder.add(key0, item0)
            }
        }

        val okRequestBody: okhttp3.RequestBody? = if (request is SkyRequest) {
            request.okBody
        } else {
            null
        }
        // 构建 Request
        return Request.Builder().apply {
            if (null == urlBuilder) {
                // With no parsed URL, the raw string goes to Request.Builder.url(String), which
                // throws on an invalid URL.
                url(request.getUrl() ?: "")
            } else {
                url(urlBuilder.build())
            }
            // Without a method the request defaults to GET.
            method(request.getMethod() ?: "GET", okRequestBody)
            headers(headers = headersBuilder.build())
        }.build()
    }

    @JvmStatic
    fun parseResponse(response: Response, bytes: ByteArray?): Callback2<Any?> {
        return object : Callback2<Any?> {
        }
    }
}
