package app.version

import hd.DelegateFactory

object ApkVersions {

    var mscoreApkVersion: Int by DelegateFactory.createDelegate()

    var accountApkVersion: Int by DelegateFactory.createDelegate()

    /**
     * Writes through the delegated property, so whatever store the delegate backs receives the
     * value.
     */
    fun storeMscoreApkVersion(mscoreVersionCode: Int) {
        mscoreApkVersion = mscoreVersionCode
    }
}
