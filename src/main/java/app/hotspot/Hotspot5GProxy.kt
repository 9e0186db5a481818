/*
 * Opens and closes a 5G hotspot through PriProxyUtils, which reads and writes the device's soft AP
 * configuration, tethering state and mobile data. open5GAp saves the user's current configuration
 * with its passphrase swapped for a placeholder. It puts the passphrase itself in DeviceChecker's
 * secret store and the mobile data state in SettingsDS, then applies its own configuration.
 * close5GAp reads these values back to restore the user's setup, so it depends on an earlier open.
 * A broadcast receiver registered after a successful start turns a disabled hotspot into a
 * HOTSPOT_FAIL event.
 */
package app.hotspot

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.text.TextUtils
import json.JsonUtils
import com.solmevia.devicecheck.DeviceChecker
import com.solmevia.transfer.App
import com.solmevia.transfer.ap.ApFailResult
import com.solmevia.transfer.ap.ShadowSoftApConfiguration
import com.solmevia.transfer.datastore.SettingsDS
import com.solmevia.transfer.guard.KeepAliveTool
import com.solmevia.transfer.newphone.NewPhoneEvent
import com.solmevia.transfer.newphone.NewPhoneStateMgr
import com.solmevia.transfer.privproxy.ApCfg
import com.solmevia.transfer.utils.Logger2
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@SuppressLint("MissingPermission")
object Hotspot5GProxy {
    /**
     * Set on registration and cleared on unregistration; a non-null value blocks a second
     * registration.
     */
    private var receiver: ApStateReceiver? = null
    /**
     * These constants are compared with the "wifi_state" extra of the hotspot state broadcast,
     * through the getters below.
     */
    private val STATE_DISABLED = 11
    private val STATE_DISABLING = 10
    private val STATE_ENABLED = 13
    private val STATE_ENABLING = 12
    private val STATE_FAILED = 14

    fun openAndWait(
        ssid: String, pwd: String, bw160: Boolean, onCreateAp: ((String, String) -> Unit)?
    ): Boolean {
        Logger2.d("ApProxy5G", "begin open5GAp, ssid=$ssid , bw160=$bw160")
        val app = App.getInstance()
        var ok = false
        val hold = CountDownLatch(1)
        try {
            // Version 7 support is needed before any proxy call here; without it the latch is
            // released and false comes back at once.
            if (PriProxyUtils.isProxyVersion7Supported()) {
                Logger2.i("ApProxy5G", "bindService success")
                ok = open5GAp(ssid, pwd, bw160, onCreateAp)
                // 仅开启成功时提前结束等待
                if (ok) {
                    hold.countDown()
                }
            } else {
                Logger2.e("ApProxy5G", "bindService complete, Service null")
                hold.countDown()
            }
        } catch (e: Exception) {
            Logger2.e("ApProxy5G", "bindService error=" + e.message)
            e.printStackTrace()
        }
        // After a failed open or an exception nothing releases the latch, so this waits the full 3
        // seconds before returning false.
        hold.await(3, TimeUnit.SECONDS)
        Logger2.d("ApProxy5G", "end open5GAp, success=$ok")
        return ok
    }

    private fun open5GAp(
        ssid: String, pwd: String, bw160: Boolean, onCreateAp: ((String, String) -> Unit)?
    ): Boolean {
        val newApCfg = ApCfg(ssid, pwd)
        if (bw160) {
            // Set only when bw160 is requested; otherwise the field is left as ApCfg sets it.
            newApCfg.mMaxChannelBandwidth = 6
        }
        val apCfgStr = JsonUtils.gson.toJson(newApCfg)
        var ok = true

        // 保存当前的SoftApConfiguration
        var orgSoftApCfg = PriProxyUtils.getSoftApCfg()

        //注意不能保存密码
        var newSoftApCfgStr: String? = ""
        // Below Android 11, or when the parsed configuration has no passphrase, an empty string is
        // stored and nothing goes to the secret store.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val current =
                JsonUtils.gson.fromJson(orgSoftApCfg, ShadowSoftApConfiguration::class.java)

            //这这些类进行混淆时要注意, 或者用其他乱七八糟的序列化方式
            val passphrase = current?.mPassphrase
            if (passphrase != null) {
                DeviceChecker.getInstance().saveSecretData("usrCfg", passphrase)
                // Every occurrence of the passphrase is replaced, and close5GAp later swaps the
                // placeholder back for the stored secret.
                newSoftApCfgStr = orgSoftApCfg?.replace(passphrase, "skyTransferApPwdPlaceholder")
            }
        }
        SettingsDS.putData("soft_ap_configuration", newSoftApCfgStr)

        // 获取当前的状态
        val curApState = PriProxyUtils.getWifiApState()

        // 热点已开启或正在开启时, 先关闭
        if (curApState == STATE_ENABLED || curApState == STATE_ENABLING) {
            // ok now reflects whether switching off the running hotspot succeeded. A failure ends
            // the open after the steps below.
            ok = PriProxyUtils.enableTethering(false)
        }

        // Mobile data is switched off while the hotspot runs. Its earlier state is saved so that
        // close5GAp turns it back on only if it was on.
        if (PriProxyUtils.isProxyVersion13Supported()) {
            val cellularOn = PriProxyUtils.getCellularDataEnabled()
            if (cellularOn) {
                PriProxyUtils.setCellularDataEnabled(false)
            }
            SettingsDS.putData("cellular_enabled", cellularOn)
        }

        // Gives the disabled hotspot 2.5 seconds before the new configuration is written.
        if (curApState == STATE_ENABLED || curApState == STATE_ENABLING) {
            //等待2500毫秒
            Thread.sleep(2500)
        }

        // The first failing step decides the result. Whichever branch runs, keep-alive is still
        // requested afterwards.
        if (!ok) {
            Logger2.e("ApProxy5G", "open5GAp disable fail")
            ok = false
            //结束, 无后续动作
        } else if (!PriProxyUtils.setSelfSoftApCfg(apCfgStr)) {
            Logger2.e("ApProxy5G", "open5GAp set cfg fail")
            ok = false
            //结束, 无后续动作
        } else if (PriProxyUtils.enableTethering(true)) {
            registerReceiver(App.getInstance())
            ApManager.setCurrentSsid(ssid)
            onCreateAp?.invoke(ssid, pwd)
        } else {
            Logger2.e("ApProxy5G", "open5GAp enable fail")
            ok = false
            //结束, 无后续动作
        }

        //启动保活
        KeepAliveTool.requestKeepAlive(App.getInstance().applicationContext)
        return ok
    }

    fun close5GAp() {
        val app = App.getInstance()

        // The receiver is removed first, so the disable broadcasts caused by this close do not
        // raise HOTSPOT_FAIL.
        unregisterReceiver(app)

        // 关闭ap和Tethering
        if (PriProxyUtils.isProxyVersion7Supported()) {
            //关闭可能失败, 最多尝试5次
            var closeOk = false
            var closeTryTimes = 0
            // Stops at the first success. For example, three failures followed by a success end
            // with closeTryTimes 4 and closeOk true.
            while (!closeOk && closeTryTimes < 5) {
                closeOk = PriProxyUtils.enableTethering(false)
                ++closeTryTimes
            }

            // 恢复之前保存的cfg
            var resetOk = false
            // The first saved secret is used. With none, the placeholder is replaced by an empty
            // string.
            val usrPwd = DeviceChecker.getInstance().getSecretData("usrCfg")

            //应该只有1个WiFi的密码
            var resetCfg = if (usrPwd != null && usrPwd.size > 0) usrPwd[0] ?: "" else ""

            var newSoftApCfgStr = SettingsDS.getString("soft_ap_configuration")
            newSoftApCfgStr = newSoftApCfgStr.replace("skyTransferApPwdPlaceholder", resetCfg)

            var resetTryTimes = 0
            // Uses the same five-attempt limit as the disable loop. The secret is deleted
            // afterwards whether or not the restore succeeded.
            while (!resetOk && resetTryTimes < 5) {
                resetOk = PriProxyUtils.setUserSoftApCfg(newSoftApCfgStr)
                ++resetTryTimes
            }
            DeviceChecker.getInstance().deleteSecretData("usrCfg")

            if (PriProxyUtils.isProxyVersion13Supported()) {
                // Reads the state saved by open5GAp with a default of false, so mobile data stays
                // off when nothing was recorded.
                val oldCellularEnabled = SettingsDS.getData("cellular_enabled", false)
                if (oldCellularEnabled) {
                    PriProxyUtils.setCellularDataEnabled(true)
                }
            }
            Logger2.d(
                "ApProxy5G", "close5GAp, closeSuccess=$closeOk, resetSuccess=$resetOk"
            )
        } else {
            Logger2.e("ApProxy5G", "close5GAp, but Service no bind")
        }
    }

    fun closeAndWait() {
        // The latch is released before await, so this returns as soon as close5GAp has finished.
        val hold = CountDownLatch(1)
        close5GAp()
        hold.countDown()
        hold.await(10, TimeUnit.SECONDS)
    }

    /**
     * Only a disabled state raises an event (code 1); the other states are just logged. A missing
     * extra reads as 0 and lands in the "other" branch.
     */
    class ApStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger2.i("ApProxy5G", "onReceive = $intent")
            val action = intent.action

            if (TextUtils.equals("android.net.wifi.WIFI_AP_STATE_CHANGED", action)) {
                val state = intent.getIntExtra("wifi_state", 0)

                if (state == Hotspot5GProxy.getStateDisabled()) {
                    Logger2.i("ApProxy5G", "WIFI_AP_STATE_DISABLED")
                    val event = NewPhoneEvent.HOTSPOT_FAIL
                    NewPhoneStateMgr.newPhoneStateMgr.sendEvent(
                        event.ordinal, ApFailResult(1, "wifi_ap_state_disabled")
                    )
                } else if (state == Hotspot5GProxy.getStateDisabling()) {
                    Logger2.i("ApProxy5G", "WIFI_AP_STATE_DISABLING")
                } else if (state == Hotspot5GProxy.getStateEnabled()) {
                    Logger2.i("ApProxy5G", "WIFI_AP_STATE_ENABLED")
                } else if (state == Hotspot5GProxy.getStateEnabling()) {
                    Logger2.i("ApProxy5G", "WIFI_AP_STATE_ENABLING")
                } else {
                    Logger2.i("ApProxy5G", "WIFI_AP_STATE_other = $state")
                }
            } else if (TextUtils.equals(BluetoothAdapter.ACTION_STATE_CHANGED, action)) {
                Logger2.i("ApProxy5G", "ACTION_STATE_CHANGED")
            }
        }
    }

    private fun registerReceiver(context: Context) {
        if (receiver == null) {
            Logger2.d("ApProxy5G", "registerApReceiver")
            receiver = ApStateReceiver()
            val intentFilter = IntentFilter()
            intentFilter.addAction("android.net.conn.TETHER_STATE_CHANGED")
            intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED")
            context.registerReceiver(receiver, intentFilter)
        }
    }

    /**
     * Exceptions from unregistering are ignored and the reference is cleared either way, so later
     * calls do nothing until the next registration.
     */
    fun unregisterReceiver(context: Context) {
        if (receiver != null) {
            Logger2.d("ApProxy5G", "unRegisterApReceiver")
            run {
                try {
                    context.unregisterReceiver(receiver)
                } catch (_: Exception) {
                }
            }
            receiver = null
        }
    }

    fun getStateDisabled(): Int = STATE_DISABLED

    fun getStateDisabling(): Int = STATE_DISABLING

    fun getStateEnabled(): Int = STATE_ENABLED

    fun getStateEnabling(): Int = STATE_ENABLING

    fun getStateFailed(): Int = STATE_FAILED
}
