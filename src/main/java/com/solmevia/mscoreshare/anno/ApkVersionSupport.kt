/*
 * Runtime-retained annotation naming an APK package, with a default, and its minimum required
 * version.
 */
package com.solmevia.mscoreshare.anno

import androidx.annotation.Keep

@Retention(AnnotationRetention.RUNTIME)
@Keep
annotation class ApkVersionSupport(
    val apkName: String = "com.solmevia.mscoreservice",
    val minMscoreApkVersion: Int
)
