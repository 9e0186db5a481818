package app.request
import app.http.SkyNetRequest
class SkyRequest(b: SkyNetRequest.Builder, val okBody: okhttp3.RequestBody?) : SkyNetRequest(b) {
    class Builder { private var b = SkyNetRequest.Builder(); private var body: okhttp3.RequestBody? = null
        fun setNetRequest(b: SkyNetRequest.Builder) = apply { this.b = b }
        fun setBody(body: okhttp3.RequestBody?) = apply { this.body = body }
        fun build() = SkyRequest(b, body) }
}
