/*
 * Builds a ResettableLazy whose recover check is ServiceStateManager.isServiceActive for the given
 * names.
 */
package com.solmevia.mscoreshare.common

fun <PROPTYPE> resettableLazy(
    providerName: String,
    serviceName: String,
    init: (provideName: String) -> PROPTYPE,
): ResettableLazy<PROPTYPE> {
    return ResettableLazy(init, ServiceStateManager::isServiceActive, providerName, serviceName)
}
