/*
 * Drives the old phone's side of a phone-to-phone transfer as a message-driven state machine:
 * Idle, then Connecting, Connected, an optional Switch, and Transfer. Each state's enter starts
 * its stage, and handleMessage moves on when the matching OldPhoneEvent arrives, where msg.what is
 * always an event ordinal. The states share the scanned QR text and the SwitchInfo held on the
 * outer class. Going back to IdleState tears down the network, the server, the services and the
 * per-session data, and clears that shared state, so the next session starts clean.
 */
package com.solmevia.transfer.oldphone

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Message
import app.hotspot.PriProxyUtils
import app.model.SwitchInfo
import app.transfer.OldPhoneTransferMgr
import app.transfer.WakeLockManager
import com.solmevia.devicecheck.DeviceChecker
import com.solmevia.transfer.App
import com.solmevia.transfer.datastore.SettingsDS
import com.solmevia.transfer.device.DeviceCheckUtils
import com.solmevia.transfer.device.PhoneConnMgr
import com.solmevia.transfer.device.PhoneMgr
import com.solmevia.transfer.device.ReconnectMgr
import com.solmevia.transfer.device.SyncUpgradeMgr
import com.solmevia.transfer.http.client.HttpClientHelper
import com.solmevia.transfer.http.client.ReqMgr
import com.solmevia.transfer.http.server.Server
import com.solmevia.transfer.http.utils.NetUtils
import com.solmevia.transfer.pickup.LocalDataHelper
import com.solmevia.transfer.pickup.PickupDataManager
import com.solmevia.transfer.plugin.NativeCallFlutterPlugins
import com.solmevia.transfer.statistics.DtCollectUtl
import com.solmevia.transfer.trans.bp.BpUtils
import com.solmevia.transfer.utils.AppFeatures
import com.solmevia.transfer.utils.CloudUtils
import com.solmevia.transfer.utils.Logger2
import com.solmevia.transfer.utils.PermissionDelegate
import com.solmevia.transfer.utils.PermissionUtils
import com.solmevia.transfer.utils.ServiceHelper
import com.solmevia.transfer.wifi.WifiMgr
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import transfer.progress.ProgressMgr
import statemachine.State2
import statemachine.StateMachine

/**
 * The constructor is private, so the only instance comes from the companion's lazy property.
 */
class OldPhoneStateMgr private constructor(): StateMachine("OldPhoneStateMgr") {

    /**
     * Set by a SWITCH message in ConnectedState and read with !! in SwitchState.enter, so
     * SwitchState must only be reached after SWITCH. IdleState.enter resets it to null.
     */
    private var switchInfo: SwitchInfo? = null
    private var pendingTask: Runnable? = null

    /**
     * Set false when ConnectedState is entered and true again in IdleState.enter, so isIdle
     * reports whether a connection session is live.
     */
    private var idle = true
    /**
     * Raw text from a SCAN_QR message. An empty value makes ConnectingState connect manually.
     * Otherwise the text is split on newlines and its second and third lines are passed to
     * WifiMgr.connectWifi.
     */
    private var qrCodeInfo = ""

    private val idleState = IdleState()
    private val connectingState = ConnectingState()
    private val connectedState = ConnectedState()
    private val switchState = SwitchState()
    private val transferState = TransferState()

    companion object{
        // The first access constructs the machine, and init registers the states and starts it, so
        // no separate start call is needed.
        val oldPhoneStateMgr: OldPhoneStateMgr by lazy { OldPhoneStateMgr() }
    }

    init {
        initStates()
    }

    private fun initStates(){
        addState(idleState)
        addState(connectingState)
        addState(connectedState)
        addState(switchState)
        addState(transferState)
        // Every session begins in idleState, which runs the full teardown in its enter.
        initialState = idleState
        start()
    }

    fun isIdle() = idle

    fun setIdle(isIdle: Boolean){
        idle = isIdle
    }

    override fun getMessageName(msg: Message): String {
        // msg.what is used as an index into OldPhoneEvent.values(), so any message whose what is
        // not an event ordinal throws ArrayIndexOutOfBoundsException here.
        return OldPhoneEvent.values()[msg.what].name
    }

    override fun isIgnored(msg: Message, currentState: State2): Boolean {
        // The only ignored case is BACK_TO_IDLE while the current state is already idleState.
        // Every other message and state pair returns false.
        if(msg.what == OldPhoneEvent.BACK_TO_IDLE.ordinal){
            if(currentState == idleState){
                return true
            }
        }
        return false
    }

    inner class IdleState: State2("IdleState"){
        override fun enter() {
            // Passing null removes every pending callback and message, including a delayed
            // reconnect posted by ConnectingState, so nothing from the old session runs after
            // teardown.
            handler.removeCallbacksAndMessages(null)
            WakeLockManager.releaseLocks()
            HttpClientHelper.disconnect()
            Server.stop()
            PhoneMgr.clear()
            OldPhoneTransferMgr.reset()
            PhoneConnMgr.reset()
            PermissionDelegate.resetPermissionStatus()
            LocalDataHelper.clearAll()
            PickupDataManager.clearDataMap()
            SyncUpgradeMgr.resetTransferPending()
            qrCodeInfo = ""
            switchInfo = null
            WifiMgr.disconnectAndReset()
            setIdle(true)
            ServiceHelper.stopAllServices()
            ReconnectMgr.reset()
            // Both SettingsDS flags are one-shot: each is acted on and then reset to false. The
            // session key flag is reset even if clearSessionKey throws, because the error is only
            // logged.
            if(SettingsDS.getBoolean("need_clear_device_check_session_key")){
                Logger2.info("OldPhoneStateMgr", "DeviceCheck clearSessionKey")
                try {
                    DeviceChecker.getInstance()
                        .clearSessionKey(DeviceCheckUtils.packageName)
                } catch (e: Exception) {
                    Logger2.error("OldPhoneStateMgr", "clearSessionKey err", e)
                }
                SettingsDS.putData("need_clear_device_check_session_key", false)
            }
            if (SettingsDS.getBoolean("scene_transfer_state")) {
                PriProxyUtils.updatePhoneState(false)
                SettingsDS.putData("scene_transfer_state", false)
            }
        }

        override fun handleMessage(msg: Message): Boolean {
            when(msg.what){
                OldPhoneEvent.SCAN_QR.ordinal -> {
                    // A missing or non-String obj becomes "", which leads ConnectingState to a
                    // manual connection.
                    qrCodeInfo = msg.obj as? String ?: ""
                    val permissions = mutableListOf(Manifest.permission.ACCESS_WIFI_STATE)
                    // ACCESS_WIFI_STATE is always required, and ACCESS_FINE_LOCATION is added only
                    // below Android Q (API 29).
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
                    // no is true only when every permission in the list is granted. If any is
                    // missing, the machine stays idle, but the scanned text remains stored.
                    val no = permissions.all { PermissionUtils.checkPermission(App.instance, it) == PackageManager.PERMISSION_GRANTED }
                    if(no) {
                        transitionTo(connectingState)
                    } else {
                        Logger2.warn("OldPhoneStateMgr", "WIFI_STATE or FINE_LOCATION permission no grant, no connect")
                    }
                }
                OldPhoneEvent.MANUAL_CONNECT_WIFI.ordinal -> {
                    // qrCodeInfo is left as it is. It is empty after IdleState.enter unless an
                    // earlier SCAN_QR was refused for missing permissions, in which case that
                    // stored text is used.
                    transitionTo(connectingState)
                }
                else -> {
                    return false
                }
            }
            return true
        }
    }

    inner class ConnectingState: State2("ConnectingState") {
        /**
         * Set only by STOP_CONNECT. It does not abort a connection in flight. CONNECT_AP_SUCCESS
         * and JOIN_SUCCESS check it and return to idle, and the delayed reconnect skips its run.
         */
        @Volatile
        private var stopped = false
        /**
         * Kept so that RECONNECT_AP can rerun the same attempt, with the same qrCodeInfo, without
         * re-entering the state.
         */
        private var connectTask: Runnable? = null

        override fun enter() {
            Server.start()
            // The same state object is reused on every entry, for example TO_CONNECTING from
            // TransferState, so a stop from an earlier attempt must be cleared here.
            stopped = false
            connectTask = object : Runnable {
                override fun run() {
                    when {
                        qrCodeInfo.isEmpty() -> {
                            WifiMgr.connectWifi("", "", manual = true)
                        }
                        else -> {
                            val infoList = qrCodeInfo.split("\n")
                            // For example, "a\nb\nc" gives three entries and connectWifi("b",
                            // "c"). Text with fewer than three lines is only logged, and no
                            // connection is attempted.
                            if (infoList.size < 3) {
                                Logger2.error("OldPhoneStateMgr", "flQrCodeInfo list size below 3")
                            } else {
                                DtCollectUtl.resetStartTime()
                                // For these four device brands, an extra third argument of 0 is
                                // passed. All other devices use the two-argument call.
                                if (AppFeatures.isVivoDevice() || AppFeatures.isOppoDevice() || AppFeatures.isOnePlusDevice() || AppFeatures.isRealmeDevice()) {
                                    WifiMgr.connectWifi(
                                        infoList[1],
                                        infoList[2],
                                        0
                                    )
                                } else {
                                    WifiMgr.connectWifi(infoList[1], infoList[2])
                                }
                            }
                        }
                    }
                }
            }
            connectTask?.run()
        }

        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                OldPhoneEvent.CONNECT_AP_SUCCESS.ordinal -> {
                    val hasStopped = stopped
                    if (hasStopped) {
                        // 停止连接，不进行后续动作
                        Logger2.warn("OldPhoneStateMgr", "stop connect before connectWS")
                        transitionTo(idleState)
                    } else {
                        // The HTTP client connects only when the gateway is a private IP. Any
                        // other address is turned into a JOIN_FAIL sent back to this machine,
                        // which reports -2.
                        val gatewayAddress = NetUtils.getGatewayAddress()
                        // 网关地址合法时才连接
                        if (NetUtils.isPrivateIp(gatewayAddress)) {
                            HttpClientHelper.connect(gatewayAddress)
                        } else {
                            Logger2.error("OldPhoneStateMgr", "prevent connectWS, illegal ap addr:$gatewayAddress")
                            sendMessage(OldPhoneEvent.JOIN_FAIL.ordinal)
                        }
                    }
                }
                OldPhoneEvent.RECONNECT_AP.ordinal -> {
                    WifiMgr.disconnectAndReset()
                    // Waits 2000 ms after the reset before retrying. If STOP_CONNECT arrives in
                    // between, the retry is skipped, and a move to idle removes the posted
                    // runnable.
                    handler.postDelayed({
                        if (!stopped) {
                            connectTask?.run()
                        }
                    }, 2000)
                }
                OldPhoneEvent.CONNECT_AP_FAIL.ordinal -> {
                    // A failure reports -2 but keeps the machine in ConnectingState. It leaves
                    // only on BACK_TO_IDLE or on a later success.
                    App.instance.nativePlugin?.postNotifyConnResult(-2)
                    DtCollectUtl.reportConnect("fail", "ap_fail")
                }
                OldPhoneEvent.JOIN_SUCCESS.ordinal -> {
                    val hasStopped = stopped
                    if (hasStopped) {
                        Logger2.warn("OldPhoneStateMgr", "stop connect after join success")
                        transitionTo(idleState)
                    } else {
                        // When checkUpgrade returns false, nothing else happens here and the state
                        // stays Connecting.
                        val upgrade = SyncUpgradeMgr.checkUpgrade()
                        if (upgrade) {
                            // 需要时先检查对方设备安全状态
                            if (AppFeatures.isSelfBrandDevice() && AppFeatures.isSelfBrand(PhoneMgr.remotePhone!!.brand)) {
                                Logger2.info("OldPhoneStateMgr", "need to check device")
                                DeviceCheckUtils.checkAsync()
                                return true
                            } else {
                                transitionTo(connectedState)
                            }
                        }
                    }
                }
                OldPhoneEvent.JOIN_FAIL.ordinal -> {
                    App.instance.nativePlugin?.postNotifyConnResult(-2)
                    DtCollectUtl.reportConnect("fail", "join_fail")
                }
                OldPhoneEvent.BACK_TO_IDLE.ordinal -> {
                    transitionTo(idleState)
                }
                OldPhoneEvent.STOP_CONNECT.ordinal -> {
                    // The result codes sent to the UI in this class are 1 and 0 for success, -1
                    // for stopped, -2 for a connection or join failure, and -3 for an unsafe
                    // device.
                    stopped = true
                    App.instance.nativePlugin?.postNotifyConnResult(-1)
                }
                OldPhoneEvent.DEVICE_CHECK_SUCCESS.ordinal -> {
                    transitionTo(connectedState)
                }
                OldPhoneEvent.DEVICE_CHECK_FAIL.ordinal -> {
                    App.instance.nativePlugin?.postNotifyConnResult(-3)
                    // After sending the end request, the machine stays Connecting until
                    // BACK_TO_IDLE arrives.
                    ReqMgr.sendEnd()
                    DtCollectUtl.reportConnect("fail", "device_unsafe")
                }
                else -> {
                    return false
                }
            }
            return true
        }
    }

    inner class ConnectedState: State2("ConnectedState") {
        override fun enter() {
            WakeLockManager.acquireLocks()
            // This is true only when each phone's uuid equals the other's last_trans_device. For
            // example, local A with last B and remote B with last A gives true. If the remote's
            // last is C, the result is false and 0 is reported.
            val hasLastTransDevice = PhoneMgr.localPhone!!.uuid == PhoneMgr.remotePhone!!.last_trans_device && PhoneMgr.remotePhone!!.uuid == PhoneMgr.localPhone!!.last_trans_device
            if (hasLastTransDevice) {
                // Breakpoint entries are fetched synchronously and keyed by type in excludeMap
                // before 1 is reported.
                ReqMgr.getBpInfoSync()?.forEach {
                    OldPhoneTransferMgr.excludeMap.put(it.type, it)
                }
                App.instance.nativePlugin?.postNotifyConnResult(1)
            } else {
                App.instance.nativePlugin?.postNotifyConnResult(0)
            }
            DtCollectUtl.reportConnect("succ", "")
            setIdle(false)
            ServiceHelper.startOldPhoneService()
            if (AppFeatures.isSelfBrandDevice()) {
                PriProxyUtils.updatePhoneState(true)
                SettingsDS.putData("scene_transfer_state", true)
            }
            // During a reconnect, the machine sends itself RESUME, so the transfer restarts in
            // resume mode instead of waiting for BEGIN.
            if (ReconnectMgr.isReconnecting()) {
                sendMessage(OldPhoneEvent.RESUME.ordinal)
            }
        }

        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                OldPhoneEvent.BEGIN.ordinal -> {
                    ProgressMgr.startTransfer(false, false)
                    ReqMgr.sendBegin()
                }
                OldPhoneEvent.RESUME.ordinal -> {
                    ProgressMgr.startTransfer(false, true)
                    ReqMgr.resume()
                }
                OldPhoneEvent.SWITCH.ordinal -> {
                    // msg.obj must be a SwitchInfo, or the cast throws. needSwitch equal to 1 goes
                    // through SwitchState, and any other value goes straight to TransferState.
                    switchInfo = msg.obj as SwitchInfo
                    if (switchInfo!!.needSwitch == 1) {
                        transitionTo(switchState)
                        App.instance.nativePlugin?.postOldPhoneBeginTransfer(true)
                    } else {
                        transitionTo(transferState)
                        App.instance.nativePlugin?.postOldPhoneBeginTransfer(false)
                    }
                }
                OldPhoneEvent.BACK_TO_IDLE.ordinal -> {
                    transitionTo(idleState)
                }
                else -> {
                    return false
                }
            }
            return true
        }
    }

    inner class SwitchState: State2("SwitchState") {
        override fun enter() {
            // Both switchInfo and its priApInfo must be non-null, or this throws.
            WifiMgr.switchAP(switchInfo!!.priApInfo!!,null)
        }

        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                OldPhoneEvent.CONNECT_AP_SUCCESS.ordinal -> {
                    val gatewayAddress = NetUtils.getGatewayAddress()
                    // This applies the same private-gateway rule as ConnectingState, but there is
                    // no stop flag in this state.
                    if (NetUtils.isPrivateIp(gatewayAddress)) {
                        HttpClientHelper.connect(gatewayAddress)
                    } else {
                        Logger2.error("OldPhoneStateMgr", "prevent connectWS, illegal ap addr:$gatewayAddress")
                        sendMessage(OldPhoneEvent.JOIN_FAIL.ordinal)
                    }
                }
                OldPhoneEvent.JOIN_SUCCESS.ordinal -> {
                    // Any pending runnable is removed from the handler before the transfer starts.
                    pendingTask?.run {
                        handler.removeCallbacks(this)
                    }
                    transitionTo(transferState)
                }
                OldPhoneEvent.JOIN_FAIL.ordinal -> {
                    Logger2.error("OldPhoneStateMgr", "join fail after switch ap")
                    App.instance.nativePlugin?.postNotifyConnResult(-2)
                    DtCollectUtl.reportConnect("fail", "join_fail")
                }
                OldPhoneEvent.BACK_TO_IDLE.ordinal -> {
                    transitionTo(idleState)
                }
                else -> {
                    return false
                }
            }
            return true
        }
    }

    inner class TransferState: State2("TransferState") {
        override fun enter() {
            CloudUtils.setStatus(true, "oldPhoneTransfering")
            // The remote uuid is recorded as the last new phone, and the last old phone is
            // blanked.
            SettingsDS.putData("last_trans_new_phone", PhoneMgr.remotePhone?.uuid)
            SettingsDS.putData("last_trans_old_phone", "")
            BpUtils.resetBreakpoint()
            OldPhoneTransferMgr.startTransfer()
            ReconnectMgr.cancelReconnect()
        }

        override fun handleMessage(msg: Message): Boolean {
            when(msg.what){
                OldPhoneEvent.BACK_TO_IDLE.ordinal -> {
                    transitionTo(idleState)
                }
                OldPhoneEvent.TO_CONNECTING.ordinal -> {
                    // Re-entering ConnectingState restarts the server and reruns the connection
                    // with the still-stored qrCodeInfo, because idle's reset is not passed
                    // through.
                    transitionTo(connectingState)
                }
                else -> {
                    return false
                }
            }
            return true
        }
    }

}
