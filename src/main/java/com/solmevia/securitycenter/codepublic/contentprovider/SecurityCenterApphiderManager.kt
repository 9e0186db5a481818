/*
 * Wraps an app hider feature exposed by a security center content provider. It covers reading the
 * switch status, reading and replacing the hidden app list, checking or removing one app, setting
 * an unlock status and sending a message. Each method builds a Bundle and calls
 * contentResolver.call with a URI and method name that match. The query methods then read one key
 * from the returned Bundle. Every method catches Exception and prints it, so a failure yields a
 * default: false for the boolean queries, an empty list for the list query, and no effect for the
 * setters. No state is kept between calls.
 */
package com.solmevia.securitycenter.codepublic.contentprovider

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log

object SecurityCenterApphiderManager {

    fun getAppHiderSwitch(context: Context): Boolean {
        // Nullable because the safe call yields null when the provider returns no Bundle; the
        // elvis at the return maps that to false.
        var switchStatus: Boolean? = false
        try {
            val extParams = Bundle()
            switchStatus = context.run {
                // The arg string is empty; the provider receives only the method name and extras.
                contentResolver.call(Uri.parse("content://com.solmevia.securitycenter.provider/getAppHiderSwitchStatus"),
                    "getAppHiderSwitchStatus",
                    "",
                    extParams
                )
            }?.getBoolean("SwitchStatuskey", false)
            Log.i("SecurityCenterApphiderManager", "getAppHiderSwitch:$switchStatus")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return switchStatus ?: false
    }

    fun getAppHiderAppList(context: Context): ArrayList<AppBean> {
        var appBeanList = arrayListOf<AppBean>()
        try {
            val extParams = Bundle()
            context.run {
                contentResolver.call(Uri.parse("content://com.solmevia.securitycenter.provider/getAppHiderAppList"),
                    "getAppHiderAppList",
                    "",
                    extParams
                )
            }?.apply {
                // Lets the returned Bundle unmarshal AppBean parcels with this app's class loader.
                classLoader = AppBean::class.java.classLoader
                // If the key is absent, casting null throws inside the try, so the method still
                // returns the empty list created above.
                appBeanList = getParcelableArrayList<AppBean>("AppHiderList") as ArrayList<AppBean>
            }
            Log.i("SecurityCenterApphiderManager", "getAppHiderAppList:${appBeanList.size}")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return appBeanList
    }

    fun isAppHiderByAppBean(context: Context, appBean: AppBean): Boolean {
        var isAppHider: Boolean? = false
        try {
            val extParams = Bundle().apply {
                // Uses the same extras key as removeAppHiderByAppBean, so both send the bean the
                // same way.
                putParcelable("AppHiderAppBean", appBean)
            }
            isAppHider = context.run {
                contentResolver.call(Uri.parse("content://com.solmevia.securitycenter.provider/isAppHiderByAppBean"),
                    "isAppHiderByAppBean",
                    "",
                    extParams
                )
            }?.getBoolean("IsAppHiderAppBeanKey", false)
            Log.i("SecurityCenterApphiderManager", "isAppHiderByAppBean:$isAppHider")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isAppHider ?: false
    }

    fun removeAppHiderByAppBean(context: Context, appBean: AppBean) {
        try {
            val extParams = Bundle().apply {
                classLoader = AppBean::class.java.classLoader
                putParcelable("AppHiderAppBean", appBean)
            }
            context.run {
                contentResolver.call(Uri.parse("content://com.solmevia.securitycenter.provider/removeAppHiderByAppBean"),
                    "removeAppHiderByAppBean",
                    "",
                    extParams
                )
            }
            // Logs the class loader, not a result, since the call's return value is ignored.
            Log.i("SecurityCenterApphiderManager", "removeAppHiderByAppBean:${AppBean::class.java.classLoader}")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setAppHiderUnLockStatus(context: Context, unLockStatus: Boolean) {
        try {
            val extParams = Bundle().apply {
                putBoolean("AppHiderUnLockStatusKey", unLockStatus)
            }
            context.run {
                contentResolver.call(Uri.parse("content://com.solmevia.securitycenter.provider/setAppHiderUnLockStatus"),
                    "setAppHiderUnLockStatus",
                    "",
                    extParams
                )
            }
            Log.i("SecurityCenterApphiderManager", "setAppHiderUnLockStatus:$unLockStatus")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setAppHiderAppList(context: Context, list: ArrayList<AppBean>) {
        try {
            val extParams = Bundle().apply {
                // Sent under the same key that getAppHiderAppList reads back.
                putParcelableArrayList("AppHiderList", list)
            }
            context.run {
                contentResolver.call(Uri.parse("content://com.solmevia.securitycenter.provider/setAppHiderAppList"),
                    "setAppHiderAppList",
                    "",
                    extParams
                )
            }
            Log.i("SecurityCenterApphiderManager", "setAppHiderAppList")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sendAppHiderMessage(context: Context, from: String) {
        try {
            val extParams = Bundle().apply {
                // The caller-supplied origin string is the only payload.
                putString("AppHideMessageKey", from)
            }
            context.run {
                contentResolver.call(Uri.parse("content://com.solmevia.securitycenter.provider/sendAppHideMessage"),
                    "sendAppHideMessage",
                    "",
                    extParams
                )
            }
            Log.i("SecurityCenterApphiderManager", "sendAppHiderMessage:$from")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
