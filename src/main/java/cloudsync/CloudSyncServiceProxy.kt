/*
 * Wraps every call on the cloud sync IPC interface so that the service component is connected
 * through SkyRanger only while at least one call is running. A shared counter, guarded by this
 * handler's lock, tracks the calls that overlap.
 */
package cloudsync

import android.content.ComponentName
import app.log.LogFacade
import com.solmevia.skyranger.SkyRanger
import app.log.LogUtils
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class CloudSyncServiceProxy(
    private val proxyObject: Any,
    private val serviceComponent: ComponentName
) : InvocationHandler {

    // Number of calls in flight; the service is connected on the first and disconnected after the last.
    private var callDepth = 0

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    override fun invoke(proxy: Any?, method: Method, args: Array<out Any>?): Any? {
        try {
            synchronized(this) {
                // The lock covers only the counter, so calls can overlap. For two calls, the first
                // raises the count to 1 and connects, and the second raises it to 2 without
                // connecting.
                callDepth++
                if (callDepth == 1) {
                    SkyRanger.connect(serviceComponent)
                }
            }
            LogFacade.info("SkyCloudService", "[CloudSyncServiceProxy] method: ${method.name}, args: ${args?.contentToString()}")
            // A method with no parameters gets a null or empty args array, so it is invoked
            // without the spread.
            return if (args == null || args.isEmpty()) {
                method.invoke(proxyObject)
            } else {
                method.invoke(proxyObject, *args)
            }
        } catch (e: Exception) {
            LogFacade.warn("SkyCloudService", LogUtils.stackTraceToString(e))
            // Method.invoke wraps an exception thrown by the service in InvocationTargetException,
            // so this rethrows the inner exception for callers. Any other exception is rethrown as
            // it is.
            throw (e as? InvocationTargetException)?.targetException ?: e
        } finally {
            // Runs on success and on failure, so every increment is matched. With two calls, the
            // count goes from 2 to 1 without disconnecting, and only the step from 1 to 0
            // disconnects.
            synchronized(this) {
                --callDepth
                if (callDepth == 0) {
                    try {
                        // A failed disconnect is logged and swallowed, so it cannot replace the
                        // call's result or its original exception.
                        SkyRanger.disconnect(serviceComponent)
                    } catch (e: Exception) {
                        LogFacade.warn("SkyCloudService", LogUtils.stackTraceToString(e))
                    }
                }
            }
        }
    }
}
