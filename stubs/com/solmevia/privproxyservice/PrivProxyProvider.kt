// Stand-in for the vendor's privileged proxy service app (com.solmevia.privproxyservice): its IPC
// provider content://com.solmevia.privproxyservice.SKY_RANGER_IPC_CALL. A call "skyranger" names a
// service path (/solmevia/cellular, hotspot, settings, scene, backup), a method and its params;
// the stand-in does for the app what it may not do itself, on the phone's own state: mobile data
// (TelephonyManager), Wi-Fi and the soft AP config (WifiManager), the AP state it reaches
// (announced as the system does, by the sticky WIFI_AP_STATE_CHANGED), system settings, the scene's
// attributes, and each package's data: its size, its clone (doppelganger) flag, clearing it, and
// through IBackupManagerProxy its backup to and restore from the descriptor it is handed (a zip of
// the package's data dir; a clone's, user 999's, data sits beside it in <dataDir>.999). The start
// command installs the package at VERSION_CODE and registers the provider (AppRun.registerPrivProxy).
package com.solmevia.privproxyservice

import android.content.Intent
import android.net.wifi.SoftApConfiguration
import android.net.wifi.WifiManager
import android.net.wifi.WifiSsid
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.Settings
import android.telephony.TelephonyManager
import callback.BackupCallback
import com.solmevia.skyranger.core.provider.SkyRangerProvider
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import kotlin.concurrent.thread

class PrivProxyProvider : SkyRangerProvider() {
    private var apState = AP_DISABLED
    private val scene = Bundle()
    private val doppelgangers = mutableSetOf<String>()

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (method != "skyranger" || extras == null) return super.call(method, arg, extras)
        val p = extras.getBundle("params") ?: Bundle()
        val enable = p.getBoolean("enable")
        val pkg = p.getString("key_pkg").orEmpty()
        val reply = Bundle()
        try {
            when (extras.getString("serviceName") + "#" + extras.getString("methodName")) {
                "/solmevia/cellular#getDataEnabled" -> reply.putBoolean("result", telephony().isDataEnabled)
                "/solmevia/cellular#enableData" -> {
                    telephony().setDataEnabled(enable)
                    reply.putBoolean("result", true)
                }
                "/solmevia/hotspot#getSoftApCfg" -> reply.putString("result", wifi().softApConfiguration?.let(::toJson))
                "/solmevia/hotspot#setSoftApCfg" -> reply.putBoolean("result", wifi().setSoftApConfiguration(
                    fromJson(JSONObject(p.getString("selfSoftApCfg") ?: p.getString("userSoftApCfg")!!))))
                "/solmevia/hotspot#getWifiApState" -> reply.putInt("result", apState)
                "/solmevia/hotspot#enableTethering" -> {
                    announce(if (enable) AP_ENABLING else AP_DISABLING)
                    announce(if (enable) AP_ENABLED else AP_DISABLED)
                    reply.putBoolean("result", true)
                }
                "/solmevia/hotspot#setWifiEnabled" -> reply.putBoolean("result", wifi().setWifiEnabled(enable))
                "/solmevia/settings#writeSettingsInt", "/solmevia/settings#writeSettingsString" ->
                    reply.putBoolean("result", writeSetting(p.getString("settings_type"), p.getString("key")!!, "${p.get("value")}"))
                "/solmevia/scene#updatePhoneStateData" -> {
                    scene.putString(p.getString("key_attribute_name"), p.getString("key_attribute_value"))
                    reply.putBoolean("result", true)
                }
                "/solmevia/backup#getPkgDataSize" -> reply.putLong("key_size",
                    dataDir(pkg, p.getInt("key_user_id")).walk().filter { it.isFile }.sumOf { it.length() })
                "/solmevia/backup#clearPkgData" -> reply.putBoolean("result", dataDir(pkg, p.getInt("key_user_id")).deleteRecursively())
                "/solmevia/backup#enableDoppelganger" -> {
                    dataDir(pkg, 0) // a package that isn't installed has none: an error
                    doppelgangers.add(pkg)
                    reply.putBoolean("result", true)
                }
                "/solmevia/backup#isDoppelgangerEnabled" -> reply.putBoolean("result", pkg in doppelgangers)
                "/solmevia/backup#getBackupManagerProxy" -> reply.putBinder("key_proxy", backupManager)
                else -> reply.putString("errMsg", "no such method")
            }
        } catch (e: Exception) {
            reply.putString("errMsg", e.toString())
        }
        return reply
    }

    private fun telephony() = context!!.getSystemService(TelephonyManager::class.java)!!

    private fun wifi() = context!!.getSystemService(WifiManager::class.java)!!

    private fun announce(state: Int) {
        val previous = apState
        apState = state
        @Suppress("DEPRECATION")
        context!!.sendStickyBroadcast(Intent("android.net.wifi.WIFI_AP_STATE_CHANGED")
            .putExtra("wifi_state", state).putExtra("previous_wifi_state", previous))
    }

    /** The shape the app reads the phone's config in, and hands back to restore it. */
    private fun toJson(cfg: SoftApConfiguration): String = JSONObject()
        .put("mWifiSsid", JSONObject().put("mBytes", JSONArray(cfg.wifiSsid?.bytes?.map { it.toInt() })))
        .put("mPassphrase", cfg.passphrase).put("mSecurityType", cfg.securityType).put("mBand", cfg.band).toString()

    /** Either that shape or the app's own (ssid, passphrase, securityType, band, ...). */
    private fun fromJson(o: JSONObject): SoftApConfiguration {
        fun opt(name: String) = o.opt(name) ?: o.opt("m" + name.replaceFirstChar { it.uppercase() })
        val bytes = o.optJSONObject("mWifiSsid")?.getJSONArray("mBytes")
            ?.let { a -> ByteArray(a.length()) { a.getInt(it).toByte() } } ?: o.getString("ssid").toByteArray()
        return SoftApConfiguration.Builder().setWifiSsid(WifiSsid.fromBytes(bytes))
            .setPassphrase(opt("passphrase") as String?, opt("securityType") as Int? ?: SoftApConfiguration.SECURITY_TYPE_OPEN)
            .setBand(opt("band") as Int? ?: SoftApConfiguration.BAND_2GHZ).build()
    }

    private fun writeSetting(type: String?, key: String, value: String): Boolean {
        val resolver = context!!.contentResolver
        return when (type) {
            "System" -> Settings.System.putString(resolver, key, value)
            "Global" -> Settings.Global.putString(resolver, key, value)
            "Secure" -> Settings.Secure.putString(resolver, key, value)
            else -> false
        }
    }

    private fun dataDir(pkg: String, userId: Int): File {
        val dir = context!!.packageManager.getApplicationInfo(pkg, 0).dataDir
        return File(if (userId == 0) dir else "$dir.$userId")
    }

    // As over a binder, the service works on its own copy of the descriptor: the caller closes its
    // one when the call returns, and reads or writes the other end while the service works.
    private val backupManager = object : IBackupManagerProxy.Stub() {
        override fun backupExt(id: Int, fd: ParcelFileDescriptor, names: Array<String>, callback: BackupCallback?) {
            val out = ParcelFileDescriptor.AutoCloseOutputStream(fd.dup())
            thread {
                ZipOutputStream(out).use { zip ->
                    for (pkg in names) {
                        val root = dataDir(pkg, id)
                        root.walk().filter { it.isFile }.forEach { file ->
                            zip.putNextEntry(ZipEntry(pkg + "/" + file.relativeTo(root).path))
                            file.inputStream().use { it.copyTo(zip) }
                        }
                    }
                }
            }
        }

        override fun restoreExt(id: Int, fd: ParcelFileDescriptor, callback: BackupCallback?) {
            val input = ParcelFileDescriptor.AutoCloseInputStream(fd.dup())
            thread {
                ZipInputStream(input).use { zip ->
                    generateSequence { zip.nextEntry }.forEach { entry ->
                        val root = dataDir(entry.name.substringBefore('/'), id)
                        val file = File(root, entry.name.substringAfter('/'))
                        if (file.canonicalPath.startsWith(root.canonicalPath + File.separator)) {
                            file.parentFile!!.mkdirs()
                            file.outputStream().use { zip.copyTo(it) }
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val PACKAGE = "com.solmevia.privproxyservice"
        const val AUTHORITY = "$PACKAGE.SKY_RANGER_IPC_CALL"

        /** The version this stand-in answers as: every call the app makes is served from it on. */
        const val VERSION_CODE = 1000019L

        const val AP_DISABLING = 10
        const val AP_DISABLED = 11
        const val AP_ENABLING = 12
        const val AP_ENABLED = 13
    }
}
