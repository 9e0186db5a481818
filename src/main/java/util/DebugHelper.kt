package util

import android.content.pm.ApplicationInfo
import android.os.Build
import com.solmevia.skyranger.SkyRanger

/**
 * Build checks for what logs may show: an official build is a non-debuggable app on a "user"
 * build, and hides the content of files and rows.
 */
object DebugHelper {
    @JvmStatic
    fun isDebugMode(): Boolean {
        val info = SkyRanger.getContext()?.applicationInfo ?: return false
        return (info.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    @JvmStatic
    fun isOfficialVersion(): Boolean = !isDebugMode() && Build.TYPE == "user"

    @JvmStatic
    fun shouldHideContent(): Boolean = isOfficialVersion()
}
