/*
 * Drives the new-phone side of a phone-to-phone transfer as a message-driven state machine that
 * moves from idle to hotspot opening, waiting for the old phone, connected, and transfer, with a
 * separate switch state. Callers send NewPhoneEvent ordinals as messages, and each inner state's
 * handleMessage decides the next transition or returns false for events it ignores.
 * OpenHotSpotState and ConnectedState change Wi-Fi, the tether dataflow limit and the scene state,
 * and save persistent SettingsDS flags for each change. IdleState.enter undoes those changes from
 * the flags and tears down the server, AP, services and session. The ssid/password pair is
 * generated on each idle entry and reused by every hotspot opening until the next idle entry.
 */
package com.solmevia.transfer.newphone

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Environment
import android.os.Message
import android.provider.Settings
import com.solmevia.devicecheck.DeviceChecker
import com.solmevia.transfer.App
import com.solmevia.transfer.ap.ApFailResult
import com.solmevia.transfer.datastore.SettingsDS
import com.solmevia.transfer.device.DeviceCheckUtils
import com.solmevia.transfer.device.PhoneConnMgr
import com.solmevia.transfer.device.PhoneMgr
import com.solmevia.transfer.device.ReconnectMgr
import com.solmevia.transfer.device.SyncUpgradeMgr
import com.solmevia.transfer.guard.KeepAliveTool
import com.solmevia.transfer.http.client.ReqMgr
import com.solmevia.transfer.http.server.Server
import com.solmevia.transfer.utils.AppFeatures
import com.solmevia.transfer.utils.CloudUtils
import com.solmevia.transfer.statistics.DtCollectUtl
import com.solmevia.transfer.utils.Logger2
import com.solmevia.transfer.utils.PermissionDelegate
import com.solmevia.transfer.utils.ServiceHelper
import app.hotspot.ApManager
import app.hotspot.ApShareInfo
import app.hotspot.PriProxyUtils
import app.model.SwitchInfo
import transfer.progress.ProgressMgr
import statemachine.State2
import statemachine.StateMachine
import app.transfer.NewPhoneTransMgr
import app.transfer.WakeLockManager
import java.io.File

class NewPhoneStateMgr private constructor() : StateMachine("NewPhoneStateMgr") {
    /**
     * Set only by OLD_TYPE_CHOOSE in IdleState; idle entry does not reset it, so it keeps the
     * previous session's choice until a new one arrives.
     */
    var oldPhoneType: OldPhoneType = OldPhoneType.OLD_PHONE_UNKNOWN
    /**
     * True after every IdleState entry and false once ConnectedState is entered; switch and
     * transfer states leave it false.
     */
    var isIdle: Boolean = true

    companion object {
        /**
         * Lazy singleton; the first access runs the constructor, whose init block registers the
         * states and starts the machine.
         */
        val newPhoneStateMgr: NewPhoneStateMgr by lazy { NewPhoneStateMgr() }
    }

    /**
     * Idle: Ready/Error Idle
     */
    private val idleState: IdleState = IdleState()

    private val openHotSpotState: OpenHotSpotState = OpenHotSpotState()

    private val waitingConnectState: WaitingConnectState = WaitingConnectState()

    private val connectedState: ConnectedState = ConnectedState()

    private val switchState: SwitchState = SwitchState()

    private val transferState: TransferState = TransferState()

    /**
     * Empty until the first IdleState entry, which replaces both with fresh values;
     * OpenHotSpotState hands them to ApManager.openAp.
     */
    private var ssid: String = ""
    private var password: String = ""

    /**
     * Created in ConnectedState.startTransfer and cleared on idle entry; SwitchState dereferences
     * it and its priApInfo with !!.
     */
    private var transferSession: SwitchInfo? = null
    /**
     * SwitchState removes this from the handler on JOIN_SUCCESS, and idle entry drops it along
     * with every other pending callback.
     */
    private var timeoutRunnable: Runnable? = null


    init {
        initStates()
    }

    fun initStates() {
        addState(idleState)
        addState(openHotSpotState)
        addState(waitingConnectState)
        addState(connectedState)
        addState(switchState)
        addState(transferState)
        // The initial state is set after every state is added, and start() comes last so the
        // machine runs with the full state set.
        setInitialState(idleState)
        start()
    }

    override fun getMessageName(msg: Message): String {
        // msg.what is used as an index into NewPhoneEvent.values(), so every message code must be
        // an event ordinal; any other value throws ArrayIndexOutOfBoundsException.
        return NewPhoneEvent.values()[msg.what].name
    }

    override fun isIdleReset(msg: Message, currentState: State2?): Boolean {
        // Reports true only for BACK_TO_IDLE while the machine is already idle.
        return msg.what == NewPhoneEvent.BACK_TO_IDLE.ordinal && currentState == idleState
    }

    private fun remoteBackupDirName(): String {
        // A null remotePhone gives "null_null". Slashes and backslashes become underscores so the
        // name stays one path segment, for example model "A/B" and uuid "u1" give "A_B_u1".
        val name = "${PhoneMgr.remotePhone?.model}_${PhoneMgr.remotePhone?.uuid}"
        return name.replace('/', '_').replace('\\', '_')
    }

    inner class IdleState : State2("IdleState") {
        override fun enter() {
            // Dropping queued messages and callbacks first keeps a hotspot result or timeout from
            // the previous session from being handled after the reset.
            handler.removeCallbacksAndMessages(null)
            WakeLockManager.releaseLocks()

            Server.stop()
            PhoneMgr.clear()
            NewPhoneTransMgr.clear()
            PhoneConnMgr.reset()
            ApManager.closeAp()
            PermissionDelegate.resetPermissionStatus()
            SyncUpgradeMgr.resetTransferPending()
            ReconnectMgr.reset()
            isIdle = true
            transferSession = null

            ServiceHelper.stopAllServices()

            // Each session gets new hotspot credentials; TO_OPENHOTSPOT from TransferState reuses
            // these because it does not pass through idle.
            ssid = ApShareInfo.generateDefaultSsid()
            password = ApShareInfo.generatePassword()

            // Each restore below runs only when its persisted flag is set and then clears the
            // flag, so it acts once per saved change.
            if (SettingsDS.getBoolean("need_clear_device_check_session_key")) {
                Logger2.info("NewPhoneStateMgr", "DeviceCheck clearSessionKey")
                try {
                    DeviceChecker.getInstance().clearSessionKey(DeviceCheckUtils.packageName)
                } catch (e: Exception) {
                    Logger2.error("NewPhoneStateMgr", "clearSessionKey err", e)
                }
                SettingsDS.putData("need_clear_device_check_session_key", false)
            }
            if (SettingsDS.getBoolean("need_restore_open_wifi")) {
                val mWifiManager =
                    App.INSTANCE.getSystemService(Context.WIFI_SERVICE) as WifiManager
                Logger2.info("NewPhoneStateMgr", "restore enable wifi")
                // The privileged proxy is tried first, and WifiManager is used only when it
                // returns false.
                if (!PriProxyUtils.setWifiEnabled(true)) {
                    mWifiManager.setWifiEnabled(true)
                }
                SettingsDS.putData("need_restore_open_wifi", false)
            }
            // A value of -1 means nothing was saved; OpenHotSpotState saves only non-zero
            // originals, so a saved 500 is written back as 500 and the slot reset to -1.
            val dataflowLimitVal = SettingsDS.getData("restore_dataflow_limit", -1)
            if (dataflowLimitVal != -1) {
                Logger2.info("NewPhoneStateMgr", "restore dataflow_limit $dataflowLimitVal")
                PriProxyUtils.writeSettingsInt(
                    "System",
                    "sky_wifitether_dataflow_limit",
                    dataflowLimitVal
                )
                SettingsDS.putData("restore_dataflow_limit", -1)
            }

            KeepAliveTool.cancelKeepAlive(App.INSTANCE.applicationContext)
            // 情景化传输状态变更
            if (SettingsDS.getBoolean("scene_transfer_state")) {
                PriProxyUtils.updatePhoneState(false)
                SettingsDS.putData("scene_transfer_state", false)
            }
        }

        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == NewPhoneEvent.OLD_TYPE_CHOOSE.ordinal) {
                // The !! throws if arg1 maps to no OldPhoneType, so senders must pass a valid type
                // value.
                oldPhoneType = OldPhoneType.fromValue(msg.arg1)!!
                Logger2.info(
                    "NewPhoneStateMgr",
                    "OLD_TYPE_CHOOSE.value $oldPhoneType"
                )
                transitionTo(openHotSpotState)
                return true
            }
            return false
        }
    }

    inner class OpenHotSpotState : State2("OpenHotSpotState") {
        override fun enter() {
            val mWifiManager =
                App.INSTANCE.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // The restore flag is set only when Wi-Fi was on, so idle re-enables Wi-Fi only in
            // that case and otherwise leaves it off.
            if (mWifiManager.isWifiEnabled) {
                Logger2.info("NewPhoneStateMgr", "disable wifi")
                if (!PriProxyUtils.setWifiEnabled(false)) {
                    mWifiManager.setWifiEnabled(false)
                }
                SettingsDS.putData("need_restore_open_wifi", true)
            }
            // A missing setting reads as 0 and is left alone; any other value is saved for
            // IdleState and the setting is forced to 0.
            val dataflowLimitVal = Settings.System.getInt(
                App.INSTANCE.contentResolver,
                "sky_wifitether_dataflow_limit", 0
            )
            if (dataflowLimitVal != 0) {
                Logger2.info("NewPhoneStateMgr", "set dataflow_limit 0, origin=$dataflowLimitVal")
                PriProxyUtils.writeSettingsInt("System", "sky_wifitether_dataflow_limit", 0)
                SettingsDS.putData("restore_dataflow_limit", dataflowLimitVal)
            }
            // The success callback posts OPEN_HOTSPOT_OK carrying the share URL instead of
            // transitioning directly, so the change goes through handleMessage like every other
            // event.
            ApManager.openAp(
                ssid, password
            ) { ssid1, pwd ->
                val shareUrl : String = ApShareInfo.buildShareUrl(ssid1, pwd)
                sendMessage(NewPhoneEvent.OPEN_HOTSPOT_OK.ordinal, shareUrl)
            }
        }

        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                NewPhoneEvent.OPEN_HOTSPOT_OK.ordinal -> {
                    val shareUrl = msg.obj as String
                    // The transition happens before the plugin check, so a missing nativePlugin
                    // skips only the notification with code 0.
                    transitionTo(waitingConnectState)
                    val plugin = App.INSTANCE.nativePlugin ?: return true
                    plugin.postHotspotChange(0, shareUrl, "")
                    return true
                }

                // A failure is only reported here and the machine stays in this state; msg.obj
                // must be an ApFailResult or the cast throws.
                NewPhoneEvent.HOTSPOT_FAIL.ordinal -> {
                    Logger2.error("NewPhoneStateMgr", "open hotspot fail, ${msg.obj}")
                    val errInfo = msg.obj as ApFailResult
                    val plugin = App.INSTANCE.nativePlugin ?: return true
                    plugin.postHotspotChange(errInfo.errorCode, "", errInfo.errorMsg)
                    return true
                }

                NewPhoneEvent.BACK_TO_IDLE.ordinal -> {
                    transitionTo(idleState)
                    return true
                }

            }
            return false
        }
    }

    inner class WaitingConnectState : State2("WaitingConnectState") {
        override fun enter() {
            // Every entry starts the server; IdleState.enter stops it.
            Server.start(1_000)
        }

        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                // The failure is reported and the machine stays waiting; the branch falls through
                // to return true.
                NewPhoneEvent.HOTSPOT_FAIL.ordinal -> {
                    Logger2.info("NewPhoneStateMgr", "on hotspot fail or timeout closed, ${msg.obj}")
                    val errInfo = msg.obj as ApFailResult
                    val plugin = App.INSTANCE.nativePlugin ?: return true
                    plugin.postHotspotChange(errInfo.errorCode, "", errInfo.errorMsg)
                }

                NewPhoneEvent.JOIN_SUCCESS.ordinal -> {
                    ApManager.close5GIfOpen()
                    // If checkUpgrade returns false the machine stays here. With device check
                    // enabled for the remote brand, it waits for DEVICE_CHECK_SUCCESS, and
                    // remotePhone must already be set for the !! to pass.
                    if (SyncUpgradeMgr.checkUpgrade()) {
                        val needWait = AppFeatures.needDeviceCheck &&
                                AppFeatures.isDeviceCheckBrand(PhoneMgr.remotePhone!!.brand)
                        if (needWait) {
                            Logger2.info("NewPhoneStateMgr", "waiting for device check")
                        } else {
                            transitionTo(connectedState)
                        }
                    }
                }

                NewPhoneEvent.DEVICE_CHECK_SUCCESS.ordinal -> {
                    transitionTo(connectedState)
                }

                NewPhoneEvent.DEVICE_CHECK_FAIL.ordinal -> {
                    // A failed check only posts -1 and the state does not change; BACK_TO_IDLE is
                    // needed to reset.
                    val plugin = App.INSTANCE.nativePlugin ?: return true
                    plugin.postNewPhoneConnected(-1)
                }

                NewPhoneEvent.BACK_TO_IDLE.ordinal -> {
                    transitionTo(idleState)
                }

                else -> {
                    return false
                }
            }
            return true
        }
    }

    inner class ConnectedState : State2("ConnectedState") {
        override fun enter() {
            WakeLockManager.acquireLocks()
            // Posts 1 only when each phone's last_trans_device names the other's uuid, otherwise
            // 0; both localPhone and remotePhone must be non-null.
            if (PhoneMgr.localPhone!!.uuid == PhoneMgr.remotePhone!!.last_trans_device &&
                PhoneMgr.remotePhone!!.uuid == PhoneMgr.localPhone!!.last_trans_device
            ) {
                App.INSTANCE.nativePlugin?.postNewPhoneConnected(1)
            } else {
                App.INSTANCE.nativePlugin?.postNewPhoneConnected(0)
            }
            isIdle = false

            ServiceHelper.startNewPhoneService()

            // set backup dir
            NewPhoneTransMgr.setInternalDir(
                "${
                    App.INSTANCE.getFileStreamPath(Environment.DIRECTORY_DOWNLOADS)!!.absolutePath
                }${File.separator}${remoteBackupDirName()}${File.separator}"
            )
            NewPhoneTransMgr.setExternalDir(
                "${
                    App.INSTANCE.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.absolutePath
                }${File.separator}${remoteBackupDirName()}${File.separator}"
            )

            // 情景化传输状态变更
            PriProxyUtils.updatePhoneState(true)
            // This flag lets IdleState.enter clear the scene state later, even after the app
            // restarts.
            SettingsDS.putData("scene_transfer_state", true)
        }

        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                NewPhoneEvent.BACK_TO_IDLE.ordinal -> {
                    transitionTo(idleState)
                }

                NewPhoneEvent.HOTSPOT_FAIL.ordinal -> {
                    Logger2.info("NewPhoneStateMgr", "hotspot been closed, ${msg.obj}")
                    val errInfo = msg.obj as ApFailResult
                    val plugin = App.INSTANCE.nativePlugin ?: return true
                    plugin.postHotspotChange(errInfo.errorCode, "", errInfo.errorMsg)
                }

                // BEGIN and RESUME both end in startTransfer; they differ only in the second
                // ProgressMgr.startTransfer argument, false for a new transfer and true for a
                // resume.
                NewPhoneEvent.BEGIN.ordinal -> {
                    DtCollectUtl.reportSelected()
                    DtCollectUtl.resetTransferStartTime()
                    ProgressMgr
                        .startTransfer(true, false)
                    startTransfer()
                }

                NewPhoneEvent.RESUME.ordinal -> {
                    ProgressMgr
                        .startTransfer(true, true)
                    startTransfer()
                }

                else -> return false
            }
            return true
        }

        fun startTransfer() {
            // Example: 12 GiB selected with a 3 GiB baseline leaves 9 GiB, so needSwitch is false;
            // 15 GiB selected with 3 GiB done gives 12 GiB and true.
            val totalSelectedSize = NewPhoneTransMgr.selectedMap.values.sumOf { data ->
                data.selectedSize
            }
            val alreadyCompletedSize = ProgressMgr.transferBaseline
            val toTransferSize = totalSelectedSize - alreadyCompletedSize
            // only logged: more than 10 GiB left to transfer
            val needSwitch = toTransferSize > 10737418240L
            Logger2.info(
                "NewPhoneStateMgr",
                "totalSelectedSize=$totalSelectedSize, alreadyCompletedSize=$alreadyCompletedSize, toTransferSize=$toTransferSize, needSwitch=$needSwitch"
            )
            // A session with 0 and no AP info is sent to the other phone, and the machine goes
            // straight to TransferState without passing through SwitchState.
            transferSession = SwitchInfo(0, null, null)
            ReqMgr.sendSwitch(transferSession!!)
            transitionTo(transferState)
            App.INSTANCE.nativePlugin?.postNewPhoneBeginTransfer(false)
        }
    }

    inner class SwitchState : State2("SwitchState") {

        override fun enter() {
            // requires the primary AP info of the current session
            transferSession!!.priApInfo!!
        }

        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                NewPhoneEvent.JOIN_SUCCESS.ordinal -> {
                    // The pending timeout is removed before the transition so it cannot fire once
                    // the join has succeeded.
                    timeoutRunnable?.let { handler.removeCallbacks(it) }
                    ApManager.close5GIfOpen()
                    transitionTo(transferState)
                }

                NewPhoneEvent.BACK_TO_IDLE.ordinal -> {
                    transitionTo(idleState)
                }

                else -> return false

            }
            return true
        }
    }

    inner class TransferState : State2("TransferState") {

        override fun enter() {
            CloudUtils.setStatus(true, "newPhoneTransfering")
            val lastTransDevice = PhoneMgr.remotePhone?.uuid
            // Records the remote uuid as the last old phone, possibly null, and blanks the last
            // new phone entry.
            SettingsDS.putData("last_trans_old_phone", lastTransDevice)
            SettingsDS.putData("last_trans_new_phone", "")
            // Transfer preparation runs before any pending reconnect is cancelled.
            NewPhoneTransMgr.prepare()
            ReconnectMgr.cancelReconnect()
        }

        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                NewPhoneEvent.BACK_TO_IDLE.ordinal -> {
                    transitionTo(idleState)
                }

                // Returning to OpenHotSpotState repeats its Wi-Fi and limit saving and reopens the
                // AP with the current ssid and password.
                NewPhoneEvent.TO_OPENHOTSPOT.ordinal -> {
                    transitionTo(openHotSpotState)
                }

                else -> return false
            }
            return true
        }

    }
}
