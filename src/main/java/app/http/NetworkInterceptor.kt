package app.http

/**
 * 网络拦截器的接口，用于处理网络请求的预处理和执行。
 */
interface NetworkInterceptor {

    /**
     * 拦截请求并对请求进行预处理。
     *
     * @param request 要处理的请求对象。
     * @return 返回处理后的请求对象。
     */
    fun interceptRequest(request: SkyNetRequest): SkyNetRequest

    /**
     * 执行网络请求并处理结果。
     *
     * @param request 要执行的请求对象。
     * @param callback 处理结果的回调对象。
     */
    fun execute(request: SkyNetRequest, callback: Callback2<Any?>)
}
