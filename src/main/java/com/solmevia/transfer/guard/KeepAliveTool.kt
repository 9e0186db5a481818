/*
 * Asks the system activity manager, through its raw binder, to protect this app's guard service
 * from being killed or to release that protection. getActivityManagerBinder uses reflection on
 * ActivityManager.getService and IInterface.asBinder. requestKeepAlive and cancelKeepAlive write
 * the same parcel: interface token, package name, guard service class name, package name. They
 * differ only in transaction code and log text. Both return 0 without acting on non-privileged
 * devices and -1 when any step throws.
 */
package com.solmevia.transfer.guard

import android.content.Context
import android.os.IBinder
import android.os.Parcel
import com.solmevia.transfer.utils.AppFeatures
import com.solmevia.transfer.utils.Logger2
import java.lang.reflect.InvocationTargetException

object KeepAliveTool {
    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * Returns null when getService yields null; reflection failures propagate as the declared
     * exceptions, which both callers catch.
     */
    fun getActivityManagerBinder(): IBinder? {
        val activityManagerClz = Class.forName("android.app.ActivityManager")
        val objIActivityManager = activityManagerClz.getDeclaredMethod("getService").invoke(null)

        val bind: IBinder? = if (objIActivityManager != null) {
            val stubBinderClz = Class.forName("android.os.IInterface")
            stubBinderClz.getDeclaredMethod("asBinder").invoke(objIActivityManager) as IBinder?
        } else {
            Logger2.debug("ReAliveTool", "objIActivityManager null")
            null
        }
        return bind
    }

    /**
     * 设置杀进程保护
     *
     * @return 0表示成功， -1表示失败
     */
    fun requestKeepAlive(context: Context): Int {
        if (!AppFeatures.isPrivilegedDevice()) {
            // Unsupported device, do nothing
            return 0
        }

        Logger2.debug("ReAliveTool", "requestKeepAlive begin")
        val aliveData = Parcel.obtain()
        val aliveResult = Parcel.obtain()
        return try {
            aliveData.writeInterfaceToken("android.app.IActivityManager")
            aliveData.writeString(context.packageName)
            aliveData.writeString("com.solmevia.transfer.guard.TransferGuardService")
            aliveData.writeString(context.packageName)
            val binder = getActivityManagerBinder()
            // With no binder, nothing is sent and the failure is only logged.
            if (null != binder) {
                binder.transact(227, aliveData, aliveResult, 0)
            } else {
                Logger2.warn("ReAliveTool", "alive binder null")
            }
            // Rethrows any exception the remote side wrote into the reply, which the catch below
            // turns into -1.
            aliveResult.readException()
            0
        } catch (e: Exception) {
            Logger2.error("ReAliveTool", "requestKeepAlive error : " + e.message)
            e.printStackTrace()
            -1
        } finally {
            // The finally block recycles both parcels on the success and the failure path.
            aliveResult.recycle()
            aliveData.recycle()
        }
    }

    /**
     * 取消杀进程保护
     *
     * @return 0表示成功， -1表示失败
     */
    fun cancelKeepAlive(context: Context): Int {
        if (!AppFeatures.isPrivilegedDevice()) {
            // Unsupported device, do nothing
            return 0
        }

        Logger2.debug("ReAliveTool", "unRequestKeepAlive begin")
        val requestData = Parcel.obtain()
        val reply = Parcel.obtain()
        return try {
            requestData.writeInterfaceToken("android.app.IActivityManager")
            requestData.writeString(context.packageName)
            requestData.writeString("com.solmevia.transfer.guard.TransferGuardService")
            requestData.writeString(context.packageName)
            val binder = getActivityManagerBinder()
            if (null != binder) {
                // Same parcel layout as requestKeepAlive, sent under a different transaction code.
                binder.transact(228, requestData, reply, 0)
            } else {
                Logger2.warn("ReAliveTool", "unAlive binder null")
            }
            reply.readException()
            0
        } catch (e: Exception) {
            Logger2.error("ReAliveTool", "unRequestKeepAlive error : " + e.message)
            e.printStackTrace()
            -1
        } finally {
            reply.recycle()
            requestData.recycle()
        }
    }
}
