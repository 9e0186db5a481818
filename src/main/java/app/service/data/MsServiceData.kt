/*
 * Service name with an optional method name and an isSingle flag that defaults to false.
 */
package app.service.data

data class MsServiceData(
    val serviceName: String,
    val singleMethod: String = "",
    val isSingle: Boolean = false
)
