/*
 * Wraps calls to a privileged proxy package, which is reached through its content provider,
 * covering scene state, mobile data, soft AP and tethering, Wi-Fi, per-package backup data and
 * system settings. Each public call builds a parameter Bundle and passes it to sendIpcCall with a
 * service path and a method name. It then reads a key such as "result" from the reply Bundle. Many
 * calls first check AppFeatures.isPrivProxyAvailable() and a version gate, returning a fixed
 * fallback when either fails. No state is kept between calls, and a null reply becomes false,
 * null, -1 or the failed AP state.
 */
package app.hotspot

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.solmevia.privproxyservice.IBackupManagerProxy
import com.solmevia.transfer.App
import com.solmevia.transfer.http.utils.BackupUtils
import com.solmevia.transfer.utils.AppFeatures
import com.solmevia.transfer.utils.Logger2
import com.solmevia.transfer.utils.PackageUtil

object PriProxyUtils {
    private const val TAG = "PriProxyUtils"
    /**
     * The proxy package name serves two purposes: it is the prefix of the provider authority in
     * sendIpcCall, and it is the package whose version code the is...Supported gates read.
     */
    private const val PRIV_PROXY_SERVICE_NAME = "com.solmevia.privproxyservice"
    /**
     * These paths travel as "serviceName" in the request envelope; the scene path used by
     * updatePhoneState is written inline instead.
     */
    private const val CELLULAR_SERVICE_PATH = "/solmevia/cellular"
    private const val HOTSPOT_SERVICE_PATH = "/solmevia/hotspot"
    private const val BACKUP_SERVICE_PATH = "/solmevia/backup"
    private const val SETTINGS_SERVICE_PATH = "/solmevia/settings"

    /**
     * Call scene IPC to update scene data.
     * <p>key_attribute_name with value "transfer" and </p>
     * <p>key_attribute_value with value "true" / "false".</p>
     * @param inTransfer in transferring data if true.
     */
    fun updatePhoneState(inTransfer: Boolean) {
        // Both gates must pass before anything is sent. The reply is discarded, so the caller
        // cannot tell whether the update took effect.
        if (!AppFeatures.isPrivProxyAvailable()) return
        if (!isUpdatePhoneStateSupported()) {
            Logger2.info(TAG, "no support updatePhoneState")
            return
        }
        val bundle = Bundle()
        bundle.putString("key_attribute_name", "transfer")
        bundle.putString("key_attribute_value", if (inTransfer) "true" else "false")
        sendIpcCall(App.getInstance(), PRIV_PROXY_SERVICE_NAME, "/solmevia/scene", "updatePhoneStateData", bundle)
        Logger2.info(TAG, "updatePhoneState $inTransfer")
    }

    /**
     * Get whether the mobile data is enabled.
     *
     * @return true if the mobile data is enabled.
     */
    fun getCellularDataEnabled(): Boolean {
        // False is kept when the reply is null or lacks "result", so a failed call reads the same
        // as data being disabled.
        var res = false
        sendIpcCall(App.getInstance(), PRIV_PROXY_SERVICE_NAME, CELLULAR_SERVICE_PATH, "getDataEnabled", null).let {
            if (it != null && it.containsKey("result")) {
                res = it.getBoolean("result")
                Logger2.info(TAG, "getCellularDataEnabled dataEnabled=$res")
            } else {
                // On a null reply the safe call yields null, and the log prints "null" for errMsg.
                Logger2.info(TAG, "getCellularDataEnabled result=${it?.getString("errMsg")}")
            }
        }
        return res
    }

    /**
     * Set whether enable the mobile data.
     *
     * @param enable true if enable the mobile data.
     */
    fun setCellularDataEnabled(enable: Boolean) {
        // methodName is used only in the log lines. The provider is always called with
        // "enableData", and the requested state travels in the "enable" flag.
        val methodName = if (enable) "enableCellularData" else "disableCellularData"
        val param = Bundle()
        param.putBoolean("enable", enable)
        sendIpcCall(App.getInstance(), PRIV_PROXY_SERVICE_NAME, CELLULAR_SERVICE_PATH, "enableData", param).let {
            // Success requires three things: a non-null reply, the "result" key present, and that
            // value true.
            if (it != null && it.containsKey("result") && it.getBoolean("result")) {
                Logger2.info(TAG, "$methodName success")
            } else {
                Logger2.info(TAG, "$methodName fail, errMsg=${it?.getString("errMsg")}")
            }
        }
    }

    fun getSoftApCfg(): String? {
        // Unlike the backup and settings calls, this has no availability or version gate. It
        // returns null on a failed call, and also when the reply has no "result" string.
        val resBundle = sendIpcCall(App.getInstance(), PRIV_PROXY_SERVICE_NAME, HOTSPOT_SERVICE_PATH, "getSoftApCfg", null)
        var res:String? = null
        if (resBundle != null) {
            res = resBundle.getString("result")
        }
        return res
    }

    /**
     * This sends the same provider method as setSelfSoftApCfg. The two differ only in the
     * parameter key: "userSoftApCfg" here, "selfSoftApCfg" there.
     */
    fun setUserSoftApCfg(usrCfg:String):Boolean {
        val param = Bundle()
        param.putString("userSoftApCfg", usrCfg)
        val resBundle = sendIpcCall(App.getInstance(), PRIV_PROXY_SERVICE_NAME, HOTSPOT_SERVICE_PATH, "setSoftApCfg", param)
        var res:Boolean = false
        if (resBundle != null) {
            // Bundle.getBoolean defaults to false, so a reply without "result" counts the same as
            // failure.
            res = resBundle.getBoolean("result")
        }
        return res
    }

    fun setSelfSoftApCfg(cfg:String):Boolean {
        val param = Bundle()
        param.putString("selfSoftApCfg", cfg)
        val resBundle = sendIpcCall(App.getInstance(), PRIV_PROXY_SERVICE_NAME, HOTSPOT_SERVICE_PATH, "setSoftApCfg", param)
        var res:Boolean = false
        if (resBundle != null) {
            res = resBundle.getBoolean("result")
        }
        return res
    }

    fun getWifiApState(): Int {
        val resBundle = sendIpcCall(App.getInstance(), PRIV_PROXY_SERVICE_NAME, HOTSPOT_SERVICE_PATH, "getWifiApState", null)
        // The failed state is returned only when there is no reply. A reply lacking "result"
        // yields 0 from getInt instead.
        var res:Int = Hotspot5GProxy.getStateFailed()
        if (resBundle != null) {
            res = resBundle.getInt("result")
        }
        return res
    }

    fun enableTethering(enable: Boolean): Boolean {
        val param = Bundle()
        param.putBoolean("enable", enable)
        val resBundle = sendIpcCall(App.getInstance(), PRIV_PROXY_SERVICE_NAME, HOTSPOT_SERVICE_PATH, "enableTethering", param)
        var res = false
        if (resBundle != null) {
            res = resBundle.getBoolean("result")
        }
        return res
    }

    /**
     * The reply is ignored; only the request is logged.
     */
    fun clearPkgData(pkg: String, userId: Int) {
        if(!AppFeatures.isPrivProxyAvailable()) return
        if(!isClearPkgDataSupported()) {
            Logger2.info(TAG, "no support clearPkgData")
            return
        }
        val data = Bundle()
        data.putString("key_pkg", pkg)
        data.putInt("key_user_id", userId)
        sendIpcCall(App.getInstance(), PRIV_PROXY_SERVICE_NAME, BACKUP_SERVICE_PATH, "clearPkgData", data)
        Logger2.info(TAG, "clearPkgData, pkg=$pkg, userId=$userId")
    }

    fun getPkgDataSize(pkg: String, userId: Int): Long {
        // -1 marks three cases: proxy unavailable, backup unsupported, or no reply. A reply
        // without "key_size" gives 0, because getLong defaults to 0.
        if(!AppFeatures.isPrivProxyAvailable()) return -1L
        if(!isBackupSupported()) {
            Logger2.info(TAG, "no support backup")
            return -1L
        }
        val data = Bundle()
        data.putString("key_pkg", pkg)
        data.putInt("key_user_id", userId)
        val result = sendIpcCall(App.getInstance(), PRIV_PROXY_SERVICE_NAME, BACKUP_SERVICE_PATH, "getPkgDataSize", data)
        var size = -1L
        if (result != null) {
            size = result.getLong("key_size")
        }
        Logger2.info(TAG, "getPkgDataSize, pkg=$pkg, userId=$userId, size=$size")
        return size
    }

    /**
     * Backup-related calls are gated on BackupUtils.getBackupVersion() rather than on the proxy's
     * version code.
     */
    fun enableDoppelganger(pkg: String): Boolean {
        if(!AppFeatures.isPrivProxyAvailable()) return false
        if(!isBackupSupported()) {
            Logger2.info(TAG, "no support backup")
            return false
        }
        val data = Bundle()
        data.putString("key_pkg", pkg)
        val result = sendIpcCall(App.getInstance(), PRIV_PROXY_SERVICE_NAME, BACKUP_SERVICE_PATH, "enableDoppelganger", data)
        var enabled = false
        if (result != null) {
            enabled = result.getBoolean("result")
        }
        Logger2.info(TAG, "enableDoppelganger, pkg=$pkg, result=$enabled")
        return enabled
    }

    fun isDoppelgangerEnabled(pkg: String): Boolean {
        if(!AppFeatures.isPrivProxyAvailable()) return false
        if(!isBackupSupported()) {
            Logger2.info(TAG, "no support backup")
            return false
        }
        val data = Bundle()
        data.putString("key_pkg", pkg)
        val result = sendIpcCall(App.getInstance(), PRIV_PROXY_SERVICE_NAME, BACKUP_SERVICE_PATH, "isDoppelgangerEnabled", data)
        var enabled = false
        if (result != null) {
            enabled = result.getBoolean("result")
        }
        return enabled
    }

    fun getBackupManagerProxy(): IBackupManagerProxy? {
        if(!AppFeatures.isPrivProxyAvailable()) return null
        if(!isBackupSupported()) {
            Logger2.info(TAG, "no support backup")
            return null
        }
        // An empty Bundle is sent, so the request still carries a "params" entry.
        val data = Bundle()
        val result = sendIpcCall(App.getInstance(), PRIV_PROXY_SERVICE_NAME, BACKUP_SERVICE_PATH, "getBackupManagerProxy", data)
        // The reply is asserted non-null, so a failed call throws NullPointerException here
        // instead of returning null. The binder under "key_proxy" is wrapped as the AIDL
        // interface.
        return IBackupManagerProxy.Stub.asInterface(result!!.getBinder("key_proxy"))
    }

    fun setWifiEnabled(enable: Boolean): Boolean {
        if(!AppFeatures.isPrivProxyAvailable()) return false
        if(!isSetWifiEnabledSupported()) {
            Logger2.info(TAG, "no set Wifi Enabled not support enable=$enable")
            return false
        }
        val data = Bundle()
        data.putBoolean("enable", enable)
        val result = sendIpcCall(App.getInstance(), PRIV_PROXY_SERVICE_NAME, HOTSPOT_SERVICE_PATH, "setWifiEnabled", data)
        var setSuccess = false
        if (result != null) {
            setSuccess = result.getBoolean("result")
        }
        Logger2.info(TAG, "setWifiEnabled result=$setSuccess")
        return setSuccess
    }

    /**
     * The request carries "settings_type", "key" and "value". The version gate requires at least
     * 1000008.
     */
    fun writeSettingsInt(type: String, key: String, value: Int):Boolean {
        if(!AppFeatures.isPrivProxyAvailable()) return false
        if(!isWriteSettingsSupported()) {
            Logger2.info(TAG, "no support WriteSetting")
            return false
        }
        val data = Bundle()
        data.putString("settings_type", type)
        data.putString("key", key)
        data.putInt("value", value)
        val bundle = sendIpcCall(App.getInstance(), PRIV_PROXY_SERVICE_NAME, SETTINGS_SERVICE_PATH, "writeSettingsInt", data)
        // The explicit default covers a reply missing "result", and the elvis operator covers a
        // null reply.
        return bundle?.getBoolean("result", false) ?: false
    }

    fun writeSettingsString(type: String, key: String, value: String): Boolean {
        if(!AppFeatures.isPrivProxyAvailable()) return false
        if(!isWriteSettingsSupported()) {
            Logger2.info(TAG, "no support WriteSetting")
            return false
        }
        val data = Bundle()
        data.putString("settings_type", type)
        data.putString("key", key)
        data.putString("value", value)
        val bundle = sendIpcCall(App.getInstance(), PRIV_PROXY_SERVICE_NAME, SETTINGS_SERVICE_PATH, "writeSettingsString", data)
        return bundle?.getBoolean("result", false) ?: false
    }

    /**
     * Each gate compares the installed proxy's version code with a fixed minimum. For example,
     * version code 1000012 passes the 1000007, 1000008 and 1000012 gates but fails 1000013 and
     * 1000019.
     */
    fun isProxyVersion7Supported(): Boolean {
        return PackageUtil.getVersionCode(PRIV_PROXY_SERVICE_NAME) >= 1000007L
    }

    /**
     * This gate uses the same threshold as isProxyVersion7Supported.
     */
    fun isSetWifiEnabledSupported(): Boolean {
        return PackageUtil.getVersionCode(PRIV_PROXY_SERVICE_NAME) >= 1000007L
    }

    fun isWriteSettingsSupported(): Boolean {
        return PackageUtil.getVersionCode(PRIV_PROXY_SERVICE_NAME) >= 1000008L
    }
    
    /**
     * Any backup version of 1 or higher enables getPkgDataSize, enableDoppelganger,
     * isDoppelgangerEnabled and getBackupManagerProxy.
     */
    fun isBackupSupported(): Boolean {
        return BackupUtils.getBackupVersion() >= 1
    }

    fun isProxyVersion13Supported(): Boolean {
        return PackageUtil.getVersionCode(PRIV_PROXY_SERVICE_NAME) >= 1000013L
    }

    fun isUpdatePhoneStateSupported(): Boolean {
        return PackageUtil.getVersionCode(PRIV_PROXY_SERVICE_NAME) >= 1000012L
    }

    /**
     * This is the highest version threshold in the object; only clearPkgData checks it.
     */
    fun isClearPkgDataSupported(): Boolean {
        return PackageUtil.getVersionCode(PRIV_PROXY_SERVICE_NAME) >= 1000019L
    }

    /**
     * Calls a method of the target package's IPC content provider; returns null if the call fails.
     */
    fun sendIpcCall(context: Context, target: String?, path: String, methodName: String, param: Bundle?): Bundle? {
        val uri = Uri.parse("content://$target.SKY_RANGER_IPC_CALL");
        val b = Bundle()
        // The envelope holds "serviceName" (the path) and "methodName". The nested "params" Bundle
        // is added only when param is non-null.
        b.putString("serviceName", path)
        b.putString("methodName", methodName)
        param?.let {
            b.putBundle("params", param)
        }

        var ret: Bundle? = null
        try {
            // This uses the provider method "skyranger" with an empty arg. Any exception is logged
            // and swallowed, leaving ret null, so every caller sees a failure as a null reply.
            ret = context.contentResolver.call(uri, "skyranger", "", b)
        } catch (e: Exception) {
            Logger2.error(TAG, "createIPCRequest error=${e.message}")
            e.printStackTrace()
        }
        return ret;
    }
}
