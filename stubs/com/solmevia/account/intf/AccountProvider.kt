// Stand-in for the account app (com.solmevia.account): its skyranger provider and account
// service; no account is logged in.
package com.solmevia.account.intf

import com.solmevia.skyranger.core.provider.SkyRangerProvider

class AccountProvider : SkyRangerProvider()

class AccountServiceImpl private constructor() {
    fun getAccountApkVersion(clientSdkVersion: String): Int = VERSION_CODE

    fun isLogin(): Boolean = false

    companion object {
        /** The version code this stand-in reports for the account app. */
        const val VERSION_CODE = 1

        private val single = AccountServiceImpl()

        @JvmStatic
        fun getSingle(): AccountServiceImpl = single
    }
}
