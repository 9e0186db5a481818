/*
 * Process-wide holder for two version codes; reading either before it is assigned throws
 * IllegalStateException.
 */
package app.version

import kotlin.properties.Delegates

object ApkVersions {

    var mscoreApkVersion: Int by Delegates.notNull()

    var accountApkVersion: Int by Delegates.notNull()

    fun storeMscoreApkVersion(mscoreVersionCode: Int) {
        mscoreApkVersion = mscoreVersionCode
    }
}
