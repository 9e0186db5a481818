/*
 * Returns integer account and core package versions for a given client SDK version string.
 */
package com.solmevia.mscoreclientsdk.api

import androidx.annotation.Keep

@Keep
interface MsCoreClientService {
    fun getAccountApkVersion(clientSdkVersion: String): Int

    fun getMsCoreApkVersion(clientSdkVersion: String): Int
}
