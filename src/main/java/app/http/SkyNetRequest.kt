/*
 * Carries a request's method, headers, body, URL and params, built through the nested Builder.
 * newBuilder turns a request back into a Builder seeded with its values, so a changed copy can be
 * built while the original's header map stays untouched. The built request holds the builder's
 * header map object itself, not a copy.
 */
package app.http

import app.netcore.HeaderParam
import netclient.RequestBody

/**
 * 网络请求类，用于封装请求信息。
 *
 * @property method 请求方法（如 GET、POST 等）。
 * @property headers 请求标头。
 * @property body 请求体。
 * @property url 请求的 URL。
 * @property params 请求参数。
 */
open class SkyNetRequest(
    private val method: String?,
    private val headers: MutableMap<String, MutableList<String>>?,
    private val body: RequestBody?,
    private val url: String?,
    private val params: List<HeaderParam>?
) {

    /**
     * Used by Builder.build; takes the builder's current values as they stand, including its
     * header map and params list objects.
     */
    constructor(builder: Builder) : this(
        builder.method,
        builder.headers,
        builder.body,
        builder.url,
        builder.params
    )

    fun getMethod(): String? = method

    fun getHeaders(): MutableMap<String, MutableList<String>>? = headers

    fun getBody(): RequestBody? = body

    fun getUrl(): String? = url

    fun getParams(): List<HeaderParam>? = params

    fun newBuilder(): Builder = Builder(this)

    class Builder {
        // Defaults to GET, so a builder that never calls setMethod yields a GET request; setters
        // are private, so only the builder methods change these fields.
        var method: String? = "GET"
            private set
        var headers: MutableMap<String, MutableList<String>>? = null
            private set
        var body: RequestBody? = null
            private set
        var url: String? = null
            private set
        var params: List<HeaderParam>? = null
            private set

        constructor()

        // Copies the request's header map, so addHeader on this builder leaves the source request
        // unchanged.
        constructor(request: SkyNetRequest) {
            this.method = request.getMethod()
            this.headers = request.getHeaders()?.mapValuesTo(mutableMapOf()) { it.value.toMutableList() }
            this.body = request.getBody()
            this.url = request.getUrl()
            // The params list is shared rather than copied; addParam replaces the list instead of
            // changing it, so the source request's list stays as it was.
            this.params = request.getParams()
        }

        fun setMethod(method: String) = apply { this.method = method }

        fun setHeaders(headers: MutableMap<String, MutableList<String>>?) = apply { this.headers = headers }

        fun setBody(body: RequestBody?) = apply { this.body = body }

        fun setUrl(url: String?) = apply { this.url = url }

        fun setParams(params: List<HeaderParam>?) = apply { this.params = params }

        fun addHeader(key: String, value: String): Builder {
            // Creates the map on first use, then appends to that key's list, so repeated keys
            // gather values in call order: adding A=1 then A=2 gives A -> [1, 2].
            if (this.headers == null) this.headers = mutableMapOf()
            this.headers!!.getOrPut(key) { mutableListOf() }.add(value)
            return this
        }

        fun addParam(skyNetParam: HeaderParam): Builder {
            // A param already present by equals is ignored; a new one goes into a new list, either
            // a fresh one or a copy, so a list passed to setParams or shared with another request
            // is never changed.
            if (this.params == null) {
                this.params = mutableListOf(skyNetParam)
            } else if (!this.params!!.contains(skyNetParam)) {
                this.params = this.params!!.toMutableList().apply { add(skyNetParam) }
            }
            return this
        }

        fun build(): SkyNetRequest = SkyNetRequest(this)
    }
}
