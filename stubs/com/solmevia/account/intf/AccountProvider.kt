// Stand-in for the account app (com.solmevia.account): its skyranger provider and account
// service; it answers the installed account app's version, and no account is logged in.
package com.solmevia.account.intf

import com.solmevia.skyranger.SkyRanger
import com.solmevia.skyranger.core.provider.SkyRangerProvider

class AccountProvider : SkyRangerProvider()

class AccountServiceImpl private constructor() {
    fun getAccountApkVersion(clientSdkVersion: String): Int =
        SkyRanger.getContext().packageManager.getPackageInfo("com.solmevia.account", 0).longVersionCode.toInt()

    fun isLogin(): Boolean = false

    companion object {
        private val single = AccountServiceImpl()

        @JvmStatic
        fun getSingle(): AccountServiceImpl = single
    }
}
