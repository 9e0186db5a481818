/*
 * Signs each outgoing request by passing the URL path, method, token data and the request params
 * to RequestSigner.sign. For POST, PUT and PATCH it also passes the whole JSON body text, or each
 * decoded field of a form body. The result goes back on the request as a sign param next to
 * hash_type. A Bearer Authorization header is added when an access token exists. The token is the
 * one given to updateToken, or else AuthSession.loadToken is called again on each request.
 */
package app.network

import app.netcore.AuthSession
import app.netcore.HeaderParam
import app.http.Callback2
import app.http.NetworkInterceptor
import app.http.SkyNetRequest
import app.net.RequestSigner
import java.net.URL

open class SignInterceptor : NetworkInterceptor {

    private var token: AuthSession.Token? = null

    override fun execute(request: SkyNetRequest, response: Callback2<Any?>) {
    }

    override fun interceptRequest(request: SkyNetRequest): SkyNetRequest {
        val requestBuilder = request.newBuilder()
        val method = requestBuilder.method ?: "GET"
        // Only the URL path is signed, so the host and query string are left out.
        val path = URL(requestBuilder.url).path
        val token = currentToken()
        val userId = token?.userId()
        val accessToken = token?.accessToken()
        val signParams = ArrayList<HeaderParam>()
        // With null params, hash_type is not in the signed list, though it is still appended after
        // signing.
        requestBuilder.params?.let {
            val hashTyp = HeaderParam("hash_type", "sha256")
            if(!it.contains(hashTyp)) {
                signParams.add(hashTyp)
            }
            signParams.addAll(it)
        }
        if (method.equals("POST", true) ||
            method.equals("PUT", true) ||
            method.equals("PATCH", true)
        ) {
            val body = requestBuilder.body
            if (body != null) {
                val contentType = body.contentType() ?: ""
                val contentLength = body.contentLength() ?: 0L
                val source = body.bytes() ?: ByteArray(0)
                if (contentLength > 0) {
                    if (contentType.contains("application/json")) {
                        // JSON参数处理
                        val jsonBody = String(source)
                        signParams.add(HeaderParam("jsonBody", jsonBody))
                    } else if (contentType.contains("application/x-www-form-urlencoded")) {
                        // 表单数据处理
                        val body = String(source)
                        // Values go through RequestSigner.urlDecode but names do not. A field that
                        // is not exactly name=value, such as flag or a=b=c, keeps its first part
                        // with an empty value.
                        val parameters = body.split("&")
                        for (param in parameters) {
                            val pair = param.split("=")
                            val headerParam = if (pair.size == 2) {
                                val value = RequestSigner.urlDecode(pair[1])
                                HeaderParam(pair[0], value)
                            } else {
                                HeaderParam(pair[0], "")
                            }
                            signParams.add(headerParam)
                        }
                    }
                }
            }
        }

        val signature = RequestSigner.sign(path, signParams, method, userId, accessToken)

        if (!accessToken.isNullOrEmpty()) {
            requestBuilder.addHeader("Authorization", "Bearer $accessToken")
        }
        // sign and hash_type are appended after the signature is computed, so neither is part of
        // its input.
        requestBuilder.addParam(HeaderParam("sign", signature))
        requestBuilder.addParam(HeaderParam("hash_type", "sha256"))
        return requestBuilder.build()
    }

    fun currentToken(): AuthSession.Token? {
        return token ?: AuthSession.loadToken()
    }

    fun updateToken(token: AuthSession.Token) {
        this.token = token
    }

}
