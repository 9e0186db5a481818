/*
 * Keeps package names as one semicolon-joined string under the installedPkg setting. Adding
 * appends without checking for duplicates, reading splits and drops empty entries, and clearing
 * stores an empty string.
 */
package com.solmevia.transfer.restore.apk

import android.text.TextUtils
import com.solmevia.transfer.datastore.SettingsDS

object InstalledPkgStore {
    fun addInstalledPkg(pkg: String) {
        val pkgList = SettingsDS.getString("installedPkg")
        if (TextUtils.isEmpty(pkgList)) {
            SettingsDS.putData("installedPkg", pkg)
        } else {
            SettingsDS.putData("installedPkg", "$pkgList;$pkg")
        }
    }

    fun getInstalledPkgs(): List<String> {
        return SettingsDS.getString("installedPkg").split(";").filter { it.isNotEmpty() }
    }

    fun clearInstalledPkgs() {
        SettingsDS.putData("installedPkg", "")
    }
}
