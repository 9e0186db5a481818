package com.solmevia.transfer.restore.apk

import android.text.TextUtils
import com.solmevia.transfer.datastore.SettingsDS

object InstalledPkgStore {
    fun addInstalledPkg(pkg: String) {
        val pkgList = SettingsDS.getString("installedPkg")
        if (TextUtils.isEmpty(pkgList)) {
            SettingsDS.putString("installedPkg", pkg)
        } else {
            SettingsDS.putString("installedPkg", "$pkgList;$pkg")
        }
    }

    fun getInstalledPkgs(): List<String> {
        return SettingsDS.getString("installedPkg").split(";")
    }

    fun clearInstalledPkgs() {
        SettingsDS.putString("installedPkg", "")
    }
}
