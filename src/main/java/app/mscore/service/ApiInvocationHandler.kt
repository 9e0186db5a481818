/*
 * Acts as a reflection proxy handler that checks a method's ApkVersionSupport annotation against
 * the known version of the named package. It then calls the same method on the wrapped object,
 * logging any failure and rethrowing it with reflection wrappers stripped.
 */
package app.mscore.service

import com.solmevia.mscoreshare.anno.ApkVersionSupport
import com.solmevia.mscoreshare.ex.MsCoreException
import app.log.LogFacade
import app.version.ApkVersions
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * Forwards calls to [mRealObject] after checking the apk version that [ApkVersionSupport] requires.
 */
open class ApiInvocationHandler(
    val mRealObject: Any
) : InvocationHandler {

    override fun invoke(proxy: Any?, method: Method, args: Array<out Any?>?): Any? {
        return try {
            val apkVersionSupport = method.getAnnotation(ApkVersionSupport::class.java)
            apkVersionSupport?.let {
                checkApkVersion(it.minMscoreApkVersion, it.apkName)
            }
            // A proxy passes null args for methods without parameters.
            if (args != null && args.isNotEmpty()) {
                method.invoke(mRealObject, *args)
            } else {
                method.invoke(mRealObject)
            }
        } catch (e: Exception) {
            LogFacade.logThrowable("InvocationHandlerImpl", e)
            // InvocationTargetException is unwrapped so callers see the target's own exception,
            // while exceptions with no cause are rethrown unchanged.
            throw e.cause ?: e
        }
    }

    fun checkApkVersion(minApkVersion: Int, apkName: String) {
        // Unlisted package names count as version 0, so a minimum of 3 for one of them throws,
        // while a minimum of 0 passes.
        val version = when (apkName) {
            "com.solmevia.mscoreservice" -> ApkVersions.mscoreApkVersion
            "com.solmevia.account" -> ApkVersions.accountApkVersion
            else -> 0
        }
        if (version < minApkVersion) {
            throw MsCoreException(
                1,
                "the method requires app apk called $apkName version above $minApkVersion, but current apk version is $version"
            )
        }
    }

    companion object
}
