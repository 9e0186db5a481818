package netclient

/**
 * Body of a SkyNet request: its content type and bytes.
 */
class RequestBody private constructor(private val contentType: String?, private val bytes: ByteArray?) {
    fun contentType(): String? = contentType

    fun contentLength(): Long = bytes?.size?.toLong() ?: -1L

    fun bytes(): ByteArray? = bytes

    companion object {
        @JvmStatic
        fun create(contentType: String?, bytes: ByteArray?) = RequestBody(contentType, bytes)
    }
}
