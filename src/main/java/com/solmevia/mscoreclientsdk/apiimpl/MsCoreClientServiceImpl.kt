/*
 * A process-wide instance answers version queries by delegating to two services resolved from the
 * core service. bindServices must run with a non-null core service before either version getter is
 * called. It fetches the init service directly and the account service through a refreshed
 * provider lookup. Both getters read these lateinit fields without checks.
 */
package com.solmevia.mscoreclientsdk.apiimpl

import com.solmevia.accountsdk.IAccountService
import com.solmevia.mscoreclientsdk.MsCoreManager
import com.solmevia.mscoreclientsdk.api.MsCoreClientService
import com.solmevia.mscoreshare.api.MsCoreInitService

import app.mscore.service.MsCoreService

class MsCoreClientServiceImpl: MsCoreClientService {
    private lateinit var msCoreInitService: MsCoreInitService

    private lateinit var iAccountService: IAccountService

    /**
     * A null msCoreService leaves msCoreInitService and iAccountService unassigned, so a later
     * getMsCoreApkVersion or getAccountApkVersion call throws on access.
     */
    fun bindServices(msCoreService: MsCoreService?) {
        msCoreService?.apply {
            msCoreInitService = getService(MsCoreInitService::class.java)
            // The provider is refreshed before it is looked up. If the lookup returns null,
            // iAccountService stays unassigned even though msCoreInitService was set.
            MsCoreManager.refreshProvider("com.solmevia.account.intf.AccountProvider")
            MsCoreManager.getService("com.solmevia.account.intf.AccountProvider")?.let { iAccountService = it.getService(IAccountService::class.java) }
        }
    }

    override fun getAccountApkVersion(clientSdkVersion: String): Int {
        return iAccountService.getAccountApkVersion(clientSdkVersion)
    }

    override fun getMsCoreApkVersion(clientSdkVersion: String): Int {
        // Passes the host app's package name, taken from MsCoreManager's context, along with the
        // SDK version.
        return msCoreInitService.getMsCoreApkVersion(clientSdkVersion, MsCoreManager.context.packageName)
    }

    companion object {

        /**
         * getInstance always returns this one instance, which is built under a lock on first
         * access.
         */
        private val instance: Lazy<MsCoreClientServiceImpl> = lazy (LazyThreadSafetyMode.SYNCHRONIZED){
            MsCoreClientServiceImpl()
        }

        fun getInstance(): MsCoreClientServiceImpl {
            return instance.value
        }
    }
}
