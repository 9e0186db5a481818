/*
 * Collects the class and package names of the account app's provider and service implementations.
 * ACCOUNT_SERVICE_IMPL and ACCOUNT_DEVICE_IMPL match the @ServiceName values on IAccountService
 * and IDeviceService.
 */
package com.solmevia.accountsdk

import androidx.annotation.Keep

@Keep
class AccountServiceNames {
    companion object {
        const val ACCOUNT_PROVIDER_NAME = "com.solmevia.account.intf.AccountProvider"
        const val ACCOUNT_SERVICE_IMPL = "com.solmevia.account.intf.AccountServiceImpl"
        const val ACCOUNT_DEVICE_IMPL = "com.solmevia.account.device.impl.DeviceServiceImpl"
        const val ACCOUNT_PACKAGE_NAME = "com.solmevia.account"
    }
}
