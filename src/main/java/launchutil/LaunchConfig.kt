package launchutil

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Process
import java.util.concurrent.atomic.AtomicReference

/**
 * Launch settings of this process: its name, and whether launch debugging is on.
 */
object LaunchConfig {
    val PROCESS_NAME = AtomicReference("")

    fun init(context: Context) {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val name = am?.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
        PROCESS_NAME.set(name ?: context.packageName)
    }

    // Debugging follows the app's debuggable flag.
    fun readOpenDebug(context: Context): Boolean =
        context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    fun readProcessName(): String = PROCESS_NAME.get()
}
