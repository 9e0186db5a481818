/*
 * Declares the single contract for creating a service proxy from an interface class, possibly
 * returning null.
 */
package app.mscore.service

interface MsCoreServiceInterface {

    /**
     * 使用SkyRanger创建服务
     */
    fun <T> create(service: Class<T>): T?
}
