/*
 * Runs the permission flow for two transfer roles, the old phone (type 1) and the new phone (type
 * 2). requestPermission gathers the runtime and settings-page items that role needs.
 * checkNecessaryPermission then takes one step: it opens a system dialog, hands a settings item to
 * the native plugin, or reports success. The Activity's onRequestPermissionsResult must be
 * forwarded to this class; it re-checks everything and runs any parked handler. Progress lives in
 * per-instance "initialized" flags persisted through SettingsDS and in companion lists shared by
 * every instance, which resetPermissionStatus clears once all required items are granted.
 */
package com.solmevia.transfer.utils

import android.Manifest
import android.app.Activity
import android.app.SkyActivity
import android.app.usage.UsageStatsManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.provider.Settings
import android.text.TextUtils
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.solmevia.transfer.App
import com.solmevia.transfer.MessageResult
import com.solmevia.transfer.R
import com.solmevia.transfer.datastore.SettingsDS
import com.solmevia.transfer.pickup.LocalDataHelper
import com.solmevia.transfer.pickup.PickupTypeHelper
import com.solmevia.transfer.utils.mux.MuxTransferUtil
import com.solmevia.transfer.wifi.WifiUtils

/**
 * Bound to one Activity, which both issues the permission requests and has to pass its results
 * back through onRequestPermissionsResult, or the persisted flags and pending handlers never
 * advance.
 */
class PermissionDelegate(private val activity: Activity) {

    /**
     * Runtime permissions the old phone must hold. When one of them is in the -2 state,
     * collectDeniedPermissions puts its value into hideList, and that list goes to the native
     * plugin's settings prompt.
     */
    private val oldPhoneRuntimePermissions =
        mutableMapOf<String, Int?>(
            Manifest.permission.CAMERA to 15,

            Manifest.permission.ACCESS_FINE_LOCATION to 2
        )

    /**
     * Optional old-phone permissions, merged in only while oldPhonePermissionRequested is false.
     * Before API 33 the map stays empty, because POST_NOTIFICATIONS exists only from that level
     * on.
     */
    private val oldPhoneOptionalRuntimePermissions =
        mutableMapOf<String, Int?>().apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                put(Manifest.permission.POST_NOTIFICATIONS, null)
            }
        }

    /**
     * Settings-page items for the old phone, keyed by codes that checkSettingPermission
     * understands (16 overlay, 17 GPS switch). Each value equals the request code that the
     * matching launcher in the companion uses: 20007 for requestOverlayPermission and 20005 for
     * requestLocationSwitch.
     */
    private val oldPhoneSettingPermissions = mutableMapOf<Int, Int>(
        // 后台弹出界面
        16 to 20007,
        // GPS
        17 to 20005
    )

    /**
     * Empty, so the hidden-settings loop in requestPermission adds nothing for the old phone.
     */
    private val oldPhoneHiddenSettingPermissions = mutableMapOf<Int, Int>()

    /**
     * Required runtime permissions for the new phone. NEARBY_WIFI_DEVICES is added only on API 33
     * and later, where the platform defines it.
     */
    private val newPhoneRuntimePermissions =
        mutableMapOf<String, Int?>(
            // WiFi & Location
            Manifest.permission.ACCESS_FINE_LOCATION to 2,
            // Contacts
            Manifest.permission.READ_CONTACTS to 4,
            // Calendar
            Manifest.permission.READ_CALENDAR to 6,
        ).apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                put(
                    Manifest.permission.NEARBY_WIFI_DEVICES,
                    3
                )
            }
        }

    /**
     * Optional new-phone permissions, merged only while newPhonePermissionRequested is false.
     * READ_CALENDAR is in both maps, so putAll of this map after the required one keeps the key
     * but changes its value from 6 to 7. On API 33+ POST_NOTIFICATIONS is added; below that,
     * WRITE_EXTERNAL_STORAGE is added instead.
     */
    private val newPhoneOptionalRuntimePermissions =
        mutableMapOf<String, Int?>(
            // Contacts
            Manifest.permission.WRITE_CONTACTS to 5,
            // Messages
            Manifest.permission.WRITE_SMS to 18,
            // Call Log
            Manifest.permission.WRITE_CALL_LOG to 10,
            // Calendar
            Manifest.permission.READ_CALENDAR to 7,
            Manifest.permission.WRITE_CALENDAR to 7,
            // Apps
            "com.android.permission.GET_INSTALLED_APPS" to 19
        ).apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                put(
                    Manifest.permission.POST_NOTIFICATIONS,
                    20
                )
            } else {
                put(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    1
                )
            }
        }
    /**
     * Empty, so for the new phone only the hidden map below can add settings items.
     */
    private val newPhoneSettingPermissions = mutableMapOf<Int, Int>()

    /**
     * Settings items that count as required for the new phone only until they have been reported
     * missing once (see rejectedSettingCodes). These are all-files access (11, on API 33+ only)
     * and overlay (16).
     */
    private val newPhoneHiddenSettingPermissions = mutableMapOf<Int, Int>().apply {
        // AllFiles
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            put(
                11,
                20004
            )
        }
        // 后台弹出界面
        put(16, 20007)
    }

    /**
     * Filters and orders the old-phone request. The request array is built by walking this map, so
     * only permissions listed here reach the dialog, in this map's insertion order. The numeric
     * values are only written to the log.
     */
    private val oldPhoneRuntimeCodes = mutableMapOf<String, Int?>(
        // Camera
        Manifest.permission.CAMERA to 1,
        // WiFi & Location
        Manifest.permission.ACCESS_FINE_LOCATION to 2,
        // Read Phone State
        Manifest.permission.READ_PHONE_STATE to 3,
        // Notification
        Manifest.permission.POST_NOTIFICATIONS to 4,
        // Read Access to Contacts
        Manifest.permission.READ_CONTACTS to 5,
        // Read Access to Call Log
        Manifest.permission.READ_CALL_LOG to 6,
        // Read Access to Messages
        Manifest.permission.READ_SMS to 7,
        // Read Access to Calendar
        Manifest.permission.READ_CALENDAR to 8,
        // Read Access to Storage
        Manifest.permission.READ_EXTERNAL_STORAGE to 9,
    )

    /**
     * Same role for the new phone. Example: with WRITE_SMS and READ_CONTACTS both missing, the
     * array is [READ_CONTACTS, WRITE_SMS], whatever order they were collected in.
     */
    private val newPhoneRuntimeCodes = mutableMapOf<String, Int?>(
        // WiFi & Location
        Manifest.permission.ACCESS_FINE_LOCATION to 1,
        // WiFi & Location
        Manifest.permission.NEARBY_WIFI_DEVICES to 2,
        // Read Access to Contacts
        Manifest.permission.READ_CONTACTS to 3,
        // Write Access to Contacts
        Manifest.permission.WRITE_CONTACTS to 4,
        // Read Access to Call Log
        Manifest.permission.READ_CALL_LOG to 5,
        // Write Access to Call Log
        Manifest.permission.WRITE_CALL_LOG to 6,

        // Read Access to Messages
        Manifest.permission.READ_SMS to 7,
        // Write Access to Messages
        Manifest.permission.WRITE_SMS to 8,
        // Read Access to Calendar
        Manifest.permission.READ_CALENDAR to 9,
        // Write Access to Calendar
        Manifest.permission.WRITE_CALENDAR to 10,

        // Read Access to Storage
        Manifest.permission.READ_EXTERNAL_STORAGE to 11,
        // Write Access to Storage
        Manifest.permission.WRITE_EXTERNAL_STORAGE to 12,

        // Read Phone State
        Manifest.permission.READ_PHONE_STATE to 13,

        // 读取App应用（本地权限）
        "com.android.permission.GET_INSTALLED_APPS" to 14,

        // Notification
        Manifest.permission.POST_NOTIFICATIONS to 15,
    )

    /**
     * Result handlers keyed by request code. Only the hideList path of checkNecessaryPermission
     * sets one; onRequestPermissionsResult invokes it once and removes it. Storing a second
     * handler under the same code replaces the first.
     */
    private val pendingCallbacks = mutableMapOf<Int, (noGrantRuntime: List<String>, allGrant: Boolean) -> Unit>()

    /**
     * Read from SettingsDS once, at construction. It becomes true after the first dialog for this
     * role returns, which moves checkNecessaryPermission from the first-run branch to the branch
     * that separates -1 from -2 denials.
     */
    private var oldPhoneInitialized = SettingsDS.getData(
        SP_OLD_PHONE_RUNTIME_PERMISSION_INIT_ONCE,
        false
    )

    private var newPhoneInitialized = SettingsDS.getData(
        SP_NEW_PHONE_RUNTIME_PERMISSION_INIT_ONCE,
        false
    )

    /**
     * Entry point. It only assembles candidate sets; every callback comes from
     * checkNecessaryPermission. For the old phone that call runs inside the lambda given to
     * WifiUtils.checkAndOpenWifi, unless the AppFeatures flag is set.
     */
    fun requestPermission(
        phoneType: Int,
        callback: (Result<MessageResult>) -> Unit,
    ) {
        // RuntimePermission
        val runtime = mutableMapOf<String, Int?>()
        // Setting permissions
        val setting = mutableMapOf<Int, Int>()
        // Any phoneType other than 1 or 2 throws a plain Throwable, which a catch (e: Exception)
        // block would not stop.
        when (phoneType) {
            1 -> {
                runtime.putAll(oldPhoneRuntimePermissions)
                // Optional permissions are included only on the first request since the last
                // reset. After that they are not checked here, so refusing them no longer holds
                // the flow back.
                if (!oldPhonePermissionRequested) {
                    runtime.putAll(oldPhoneOptionalRuntimePermissions)
                }
                setting.putAll(oldPhoneSettingPermissions)
                // A hidden item joins only while its code is absent from hiddenSettingCodes. That
                // list is filled every time a settings item is reported missing.
                oldPhoneHiddenSettingPermissions.forEach {
                    if (!hiddenSettingCodes.contains(it.key)) {
                        // 之前没申请过，才算必备权限
                        setting[it.key] = it.value
                    }
                }
                if (AppFeatures.isSamsung) {
                    checkNecessaryPermission(
                        activity,
                        runtime,
                        setting,
                        OLD_PHONE_PERMISSION,
                        phoneType,
                        callback
                    )
                } else {
                    // The permission check runs as the completion lambda of the Wi-Fi step, so
                    // when it runs depends on that call.
                    WifiUtils.checkAndOpenWifi(activity, Handler(Looper.getMainLooper())) {
                        checkNecessaryPermission(
                            activity,
                            runtime,
                            setting,
                            OLD_PHONE_PERMISSION,
                            phoneType,
                            callback
                        )
                    }
                }
            }

            2 -> {
                runtime.putAll(newPhoneRuntimePermissions)
                if (!newPhonePermissionRequested) {
                    runtime.putAll(newPhoneOptionalRuntimePermissions)
                }
                setting.putAll(newPhoneSettingPermissions)
                newPhoneHiddenSettingPermissions.forEach {
                    // Uses rejectedSettingCodes, which is filled at the same points as
                    // hiddenSettingCodes. An item such as overlay (16) is therefore required until
                    // it has been reported missing once, then skipped until resetPermissionStatus.
                    if (!rejectedSettingCodes.contains(it.key)) {
                        // 之前没申请过，才算必备权限
                        setting[it.key] = it.value
                    }
                }
                checkNecessaryPermission(
                    activity,
                    runtime,
                    setting,
                    NEW_PHONE_PERMISSION,
                    phoneType,
                    callback
                )
            }

            else -> throw Throwable("require params of new or old phone")
        }
    }

    /**
     * Takes exactly one step and returns. The step is one of: a runtime dialog; a dialog plus a
     * parked handler for permanently denied items; a plugin prompt for the first missing settings
     * item; or, when nothing is missing, a reset of shared state, MessageResult(0) and
     * checkTransferWorking. requestCode is also the key that onRequestPermissionsResult switches
     * on, and state is the phone type.
     */
    private fun checkNecessaryPermission(
        activity: Activity,
        runtime: MutableMap<String, Int?>,
        setting: MutableMap<Int, Int>,
        requestCode: Int,
        state: Int,
        callback: (Result<MessageResult>) -> Unit
    ) {
        // 获取未授权的权限列表
        val noGrantRuntimePermission = ArrayList<String>()
        // Runtime-map values for permissions in the -2 state, each added once; passed unchanged to
        // the native plugin.
        val hideList = ArrayList<Int>()
        // Names of the -2 permissions, asked again below so the system reports their current
        // state.
        val noGrantSettingsPermissionStringList = ArrayList<String>()

        // && binds tighter than ||, so this reads (old initialized and type not 2) or (new
        // initialized and type 2).
        if (oldPhoneInitialized && state != 2
            || newPhoneInitialized && state == 2) {
            collectDeniedPermissions(
                activity,
                runtime,
                noGrantRuntimePermission,
                hideList,
                noGrantSettingsPermissionStringList
            )

            // checkRuntimePermission never returns -1 for WRITE_SMS, so it would never be in the
            // -1 list. This puts it into the same dialog, but only when something else is already
            // being requested.
            addWriteSmsIfNeeded(noGrantRuntimePermission, noGrantSettingsPermissionStringList)

            // The callback gets -1 right after the dialog is launched. The outcome arrives later
            // in onRequestPermissionsResult, and this branch parks no handler for it.
            if (noGrantRuntimePermission.isNotEmpty()) {
                Logger2.d(logTag, "申请授予必备运行时权限")

                val permissionCodesMap = mutableMapOf<String, Int?>()
                if (state == 2) {
                    newPhoneRuntimeCodes.forEach {
                        if (noGrantRuntimePermission.contains(it.key)) {
                            permissionCodesMap[it.key] = it.value
                        }
                    }
                } else {
                    oldPhoneRuntimeCodes.forEach {
                        if (noGrantRuntimePermission.contains(it.key)) {
                            permissionCodesMap[it.key] = it.value
                        }
                    }
                }
                Logger2.d(logTag, "denyList requestPermission=$permissionCodesMap")
                val permissionArray = permissionCodesMap.keys.toTypedArray()
                // The result is used only by the SkyActivity call.
                val permissionCode = PermissionUtils.getPermissionRationales(
                    state != 2,
                    activity,
                    permissionArray,
                )
                // With the AppFeatures flag set, SkyActivity.requestPermissions also receives the
                // rationale data. Otherwise the platform Activity.requestPermissions is used.
                if (AppFeatures.isSamsung) {
                    SkyActivity.requestPermissions(
                        activity, permissionArray, requestCode, permissionCode
                    )
                } else {
                    activity.requestPermissions(permissionArray, requestCode)
                }
                // Marking the role as requested makes later requestPermission calls leave out its
                // optional permissions.
                if (state == 2) {
                    newPhonePermissionRequested = true
                } else {
                    oldPhonePermissionRequested = true
                }
                callback(Result.success(MessageResult(-1)))
                return
            } else if (hideList.isNotEmpty()) {
                // Reported as pending before the dialog starts, whereas the branch above reports
                // after launching.
                callback(Result.success(MessageResult(-1)))
                Logger2.d(logTag, "try request Permission")
                val function: (List<String>, Boolean) -> Unit = { noGrant, allGrant ->
                    Logger2.d(logTag, "request result noGrant:$noGrant, $allGrant")
                    if (noGrant.isNotEmpty()) {
                        // If any denied permission has no rationale, the system will not prompt
                        // for it again, so the plugin shows the settings hint for the whole
                        // hideList. If every one still has a rationale, the user refused only once
                        // and nothing is shown.
                        if (!noGrant.all {
                                ActivityCompat.shouldShowRequestPermissionRationale(
                                    activity,
                                    it
                                )
                            }) {
                            Logger2.d(logTag, "弹窗提示用户授予必备运行时权限")
                            // 弹框
                            val instance = App.getInstance().nativePlugin
                            instance?.postRequestPermissionToSetting(
                                hideList,
                                state,
                                false
                            )
                        } else {
                            Logger2.d(logTag, "第一次拒绝，无需弹窗提示用户授予必备运行时权限")
                        }
                    } else {
                        if (!allGrant) {
                            Logger2.d(logTag, "callback allGrant=false")
                        } else {
                            Logger2.d(logTag, "callback allGrant")
                        }
                    }
                }
                // Stored before the request is issued, so the handler is in place when the result
                // is delivered.
                pendingCallbacks[requestCode] = function
                val permissionCodesMap = mutableMapOf<String, Int?>()
                if (state == 2) {
                    newPhoneRuntimeCodes.forEach {
                        if (noGrantSettingsPermissionStringList.contains(it.key)) {
                            permissionCodesMap[it.key] = it.value
                        }
                    }
                } else {
                    oldPhoneRuntimeCodes.forEach {
                        if (noGrantSettingsPermissionStringList.contains(it.key)) {
                            permissionCodesMap[it.key] = it.value
                        }
                    }
                }

                Logger2.d(logTag, "hideList requestPermission=$permissionCodesMap")

                val permissionArray = permissionCodesMap.keys.toTypedArray()
                val permissionCode = PermissionUtils.getPermissionRationales(
                    state != 2,
                    activity,
                    permissionArray,
                )

                if (AppFeatures.isSamsung) {
                    SkyActivity.requestPermissions(
                        activity, permissionArray, requestCode, permissionCode
                    )
                } else {
                    activity.requestPermissions(permissionArray, requestCode)
                }
                if (state == 2) {
                    newPhonePermissionRequested = true
                } else {
                    oldPhonePermissionRequested = true
                }
                return
            }
        } else {
            // 首次申请权限
            runtime.keys.forEach {
                // First run for this role: every non-granted entry is requested, whether -1 or -2.
                // Before any dialog the rationale check cannot tell "never asked" apart from
                // "denied for good".
                val permissionStatus = checkRuntimePermission(activity, it)
                if (permissionStatus != 0
                ) {
                    noGrantRuntimePermission.add(it)
                }
            }
        }

        // Reached from the first-run branch, or from the other branch when both of its lists were
        // empty. In that second case this list is empty too, and control goes on to the settings
        // check.
        if (noGrantRuntimePermission.isNotEmpty()) {
            callback(Result.success(MessageResult(-1)))
            val permissionCodesMap = mutableMapOf<String, Int?>()
            if (state == 2) {
                newPhoneRuntimeCodes.forEach {
                    if (noGrantRuntimePermission.contains(it.key)) {
                        permissionCodesMap[it.key] = it.value
                    }
                }
            } else {
                oldPhoneRuntimeCodes.forEach {
                    if (noGrantRuntimePermission.contains(it.key)) {
                        permissionCodesMap[it.key] = it.value
                    }
                }
            }
            Logger2.d(logTag, "requestPermission=$permissionCodesMap")
            val permissionArray = permissionCodesMap.keys.toTypedArray()

            val permissionCode = PermissionUtils.getPermissionRationales(
                state != 2,
                activity,
                permissionArray,
            )

            if (AppFeatures.isSamsung) {
                SkyActivity.requestPermissions(
                    activity, permissionArray, requestCode, permissionCode
                )
            } else {
                activity.requestPermissions(permissionArray, requestCode)
            }
            if (state == 2) {
                newPhonePermissionRequested = true
            } else {
                oldPhonePermissionRequested = true
            }
            return
        }

        // Settings items are handled one at a time. The first missing one is sent to the plugin
        // and recorded in both shared lists, so the next requestPermission drops it if it came
        // from a hidden map. Then the method returns.
        setting.keys.forEach {
            // checkSettingPermission throws for any code other than 11, 13, 16 and 17, so every
            // settings map must use only those keys.
            if (!checkSettingPermission(it, activity)) {
                Logger2.d(logTag, "setting权限未授予，去弹窗引导")
                callback(Result.success(MessageResult(-1)))
                val instance = App.getInstance().nativePlugin
                instance?.postRequestPermissionToSetting(listOf(it), state, false)
                hiddenSettingCodes.add(it)
                rejectedSettingCodes.add(it)
                return
            }
        }
        Logger2.i(logTag, "初始权限授予流程结束，必备权限已授予，进入下一个流程")
        // 授过权，就重置状态
        resetPermissionStatus()
        callback(Result.success(MessageResult(0)))
        // Runs only after the callback has already received 0.
        checkTransferWorking(state)
    }

    /**
     * @return allGrant
     */
    private fun collectDeniedPermissions(
        activity: Activity,
        necessaryPermission: MutableMap<String, Int?>,
        denyList: MutableList<String>?,
        hideList: MutableList<Int>?,
        permissionHideListStr: MutableList<String>? = null,
    ): Boolean {
        // Sorts each non-granted permission by its checkRuntimePermission status. -1 goes to
        // denyList. -2 goes to permissionHideListStr and, when the map value is non-null, to
        // hideList once. Null lists are simply not filled, so checkAllGranted can use this as a
        // plain all-granted test. Example: CAMERA at -1 and ACCESS_FINE_LOCATION at -2 give
        // denyList [CAMERA], hideList [2] and a result of false.
        var allGrant = true
        necessaryPermission.keys.forEach {
            val status = checkRuntimePermission(activity, it)
            when (status) {
                -1 -> {
                    denyList?.add(it)
                    allGrant = false
                    Logger2.d(logTag, "权限未授予:$it")
                }

                -2 -> {
                    permissionHideListStr?.add(it)
                    allGrant = false
                    // Null values, such as POST_NOTIFICATIONS in the optional old-phone map, are
                    // skipped, so that permission never reaches the plugin's settings prompt.
                    val mappedAction = necessaryPermission[it]
                    if (mappedAction != null) {
                        if (hideList != null && !hideList.contains(mappedAction)) {
                            hideList.add(mappedAction)
                        }
                    }
                    Logger2.d(logTag, "权限被拒绝:$it")
                }
            }
        }
        return allGrant
    }

    /**
     * A backup state of 1 or 2 shows the matching toast and stops there. Any other state,
     * including 0, reports the grant to the native plugin together with the phone type.
     */
    private fun checkTransferWorking(state: Int) {
        // 判断是否已经开启备份或静默恢复
        MuxTransferUtil.checkTransferWorking(App.getInstance()) { backupState ->
            Logger2.d(logTag, "check backup Working=$backupState")
            val toast = when (backupState) {
                0 -> ""
                1 -> App.getInstance().getString(R.string.tips_transfer_backup_mux)
                2 -> App.getInstance().getString(R.string.tips_transfer_restore_mux)
                else -> ""
            }

            // An empty string means no transfer is active, and only in that case does the plugin
            // hear about the grant.
            if (!TextUtils.isEmpty(toast)) {
                App.getInstance().postToast(toast, Toast.LENGTH_SHORT)
            } else {
                val instance = App.getInstance().nativePlugin
                instance?.postPermissionGranted(state)
            }
        }
    }

    /**
     * Returns true only when every runtime entry is granted and every settings item passes
     * checkSettingPermission. The first missing settings item is sent to the plugin and recorded
     * in both shared lists. While runtime entries are still missing, a WRITE_SMS in noGrant
     * prompts the plugin with 18, the value WRITE_SMS has in newPhoneOptionalRuntimePermissions.
     */
    private fun checkAllGranted(
        necessaryRuntime: MutableMap<String, Int?>,
        noGrant: List<String>,
        requestCode: Int,
        state: Int,
        necessarySetting: MutableMap<Int, Int>,
    ): Boolean {
        val allGrant = collectDeniedPermissions(
            activity, necessaryRuntime, null, null
        )
        if (allGrant) {
            necessarySetting.forEach {
                if (!checkSettingPermission(it.key, activity)) {
                    // 有一个没有权限，停止循环
                    Logger2.d(
                        logTag,
                        "request result, setting权限未授予，去弹窗引导"
                    )
                    val instance = App.getInstance().nativePlugin
                    instance?.postRequestPermissionToSetting(
                        listOf(it.key),
                        state,
                        false
                    )
                    hiddenSettingCodes.add(it.key)
                    rejectedSettingCodes.add(it.key)
                    return false
                }
            }
            return true
        } else {
            // noGrant contains WRITE_SMS whenever it was part of the dialog, granted or not,
            // because onRequestPermissionsResult always lists it.
            if (noGrant.contains(Manifest.permission.WRITE_SMS)) {
                Logger2.d(logTag, "tip no gran write sms")
                val instance = App.getInstance().nativePlugin
                instance?.postRequestPermissionToSetting(
                    listOf(18),
                    state,
                    false
                )
            }
        }
        return false
    }

    /**
     * Adds nothing when requestPermissions is empty, so a WRITE_SMS refusal on its own never opens
     * a dialog.
     */
    private fun addWriteSmsIfNeeded(
        requestPermissions: MutableList<String>,
        denyList: List<String>
    ) {
        if (requestPermissions.isEmpty()) {
            return
        }
        if (denyList.contains(Manifest.permission.WRITE_SMS)) {
            Logger2.d(logTag, "fixWriteSms")
            requestPermissions.add(Manifest.permission.WRITE_SMS)
        }
    }

    /**
     * 20002 and 20003 complete the two role flows. 20014 and 20030 go to LocalDataHelper. For any
     * other code, if at least one permission is reported ungranted, LocalDataHelper.getLocalData
     * runs with the type from RequestCodeMapper.
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        Logger2.d(logTag, "onRequestPermissionsResult requestCode=$requestCode")
        // 空应该表示全授权，不空为权限未授予的列表
        val noGrantPermission = ArrayList<String>()
        // Results are matched by index, so permissions and grantResults are read in parallel.
        // WRITE_SMS is listed even when granted, and an empty grantResults array leaves the list
        // empty.
        grantResults.forEachIndexed { index, code ->
            if (code != PackageManager.PERMISSION_GRANTED) {
                noGrantPermission.add(permissions[index])
            } else if (permissions[index] == Manifest.permission.WRITE_SMS
            ) {
                noGrantPermission.add(permissions[index])
            }
        }

        val neccessary = mutableMapOf<String, Int?>()
        val necessaryPermission = mutableMapOf<Int, Int>()

        when (requestCode) {
            OLD_PHONE_PERMISSION -> {
                Logger2.d(logTag, "OLD_PHONE_PERMISSION return")
                // The first dialog that returns sets the persisted flag, so later checks tell -1
                // apart from -2.
                if (!oldPhoneInitialized) {
                    oldPhoneInitialized = true
                    SettingsDS.putData(SP_OLD_PHONE_RUNTIME_PERMISSION_INIT_ONCE, true)
                }
                // Only required entries are checked again for the old phone; optional permissions
                // do not affect allGrant.
                neccessary.putAll(oldPhoneRuntimePermissions)
                necessaryPermission.putAll(oldPhoneSettingPermissions)
                val allGrant = checkAllGranted(
                    neccessary,
                    noGrantPermission,
                    requestCode,
                    1,
                    necessaryPermission
                )
                // A handler exists only if the hideList path parked one; otherwise the safe call
                // does nothing.
                if (allGrant) {
                    pendingCallbacks[requestCode]?.invoke(ArrayList(), true)
                    pendingCallbacks.remove(requestCode)
                    checkTransferWorking(1)
                } else {
                    pendingCallbacks[requestCode]?.invoke(noGrantPermission, false)
                    pendingCallbacks.remove(requestCode)
                }
            }

            NEW_PHONE_PERMISSION -> {
                Logger2.d(logTag, "NEW_PHONE_PERMISSION return")
                if (!newPhoneInitialized) {
                    newPhoneInitialized = true
                    SettingsDS.putData(SP_NEW_PHONE_RUNTIME_PERMISSION_INIT_ONCE, true)
                }
                neccessary.putAll(newPhoneRuntimePermissions)
                necessaryPermission.putAll(newPhoneSettingPermissions)
                // An optional permission now in the -2 state becomes required for this check and
                // is recorded in deniedRuntimePermissions. Example: a refused WRITE_SMS gives -2,
                // so it is added with 18 and checkAllGranted returns false.
                noGrantPermission.forEach {
                    if (!newPhoneRuntimePermissions.containsKey(it) &&
                        checkRuntimePermission(activity, it) == -2
                    ) {
                        // 选填权限
                        deniedRuntimePermissions[it] = newPhoneOptionalRuntimePermissions[it]
                        neccessary[it] = newPhoneOptionalRuntimePermissions[it]
                    }
                }
                // Hidden settings items that are still missing are added as required regardless of
                // rejectedSettingCodes, and copied into grantedSettingCodes.
                newPhoneHiddenSettingPermissions.keys.forEach { key ->
                    if (!checkSettingPermission(key, activity)) {
                        newPhoneHiddenSettingPermissions[key]?.let {
                            grantedSettingCodes[key] = it
                            necessaryPermission[key] = it
                        }
                    }
                }
                val allGrant = checkAllGranted(
                    neccessary,
                    noGrantPermission,
                    requestCode,
                    2,
                    necessaryPermission
                )
                if (allGrant) {
                    pendingCallbacks[requestCode]?.invoke(ArrayList(), true)
                    pendingCallbacks.remove(requestCode)
                    checkTransferWorking(2)
                } else {
                    pendingCallbacks[requestCode]?.invoke(noGrantPermission, false)
                    pendingCallbacks.remove(requestCode)
                }
            }

            // 20014 is handled here, so it never reaches the RequestCodeMapper branch below, even
            // though the mapper also maps it.
            20014 -> {
                LocalDataHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }

            20030 -> {
                LocalDataHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }

            else -> {
                // Runs only when at least one permission is listed as ungranted, and that includes
                // any request that contained WRITE_SMS.
                if (noGrantPermission.isNotEmpty()) {
                    val type = RequestCodeMapper.mapRequestCodeToType(requestCode)
                    if (type != -1) {
                        LocalDataHelper.getLocalData(activity, type)
                    }
                }
            }
        }
    }

    /**
     * Turns LocalDataHelper request codes into the type passed to getLocalData; -1 means no
     * mapping and skips the call. Example: 20019 gives 12, and 20013 gives -1.
     */
    object RequestCodeMapper {

        fun mapRequestCodeToType(requestCode: Int): Int {
            return when (requestCode) {
                20009 -> 1
                20010 -> 2
                20011 -> 3
                20012 -> 4
                20014 -> 6
                20015 -> 7
                20016 -> 8
                20017 -> 9
                20018 -> 10
                20019 -> 12
                else -> -1
            }
        }
    }

    /**
     * State here is shared by every PermissionDelegate. Flags set by one instance change what
     * requestPermission does in another until resetPermissionStatus runs.
     */
    companion object {

        // 初次启动权限授权完成标志
        private const val SP_OLD_PHONE_RUNTIME_PERMISSION_INIT_ONCE = "oldphone_runtime_permission_init_once"
        /**
         * Keys for the persisted flags that the constructor reads and onRequestPermissionsResult
         * sets.
         */
        private const val SP_NEW_PHONE_RUNTIME_PERMISSION_INIT_ONCE = "newphone_runtime_permission_init_once"
        /**
         * onRequestPermissionsResult switches on these two codes, so they must stay distinct from
         * the other 2000x codes used here.
         */
        private const val NEW_PHONE_PERMISSION = 20003
        private const val OLD_PHONE_PERMISSION = 20002
        /**
         * Set when a dialog is launched for the role and cleared by resetPermissionStatus. While
         * it is true, requestPermission leaves out that role's optional permissions.
         */
        private var oldPhonePermissionRequested = false
        private var newPhonePermissionRequested = false

        val logTag = "PermissionDlgt"

        /**
         * Settings codes that were reported missing; checked against the old phone's hidden map.
         */
        private val hiddenSettingCodes = mutableListOf<Int>()

        /**
         * Filled at the same points as hiddenSettingCodes; checked against the new phone's hidden
         * map.
         */
        private var rejectedSettingCodes = mutableListOf<Int>()

        /**
         * Optional new-phone permissions found in the -2 state after a dialog; cleared by
         * resetPermissionStatus.
         */
        private val deniedRuntimePermissions = mutableMapOf<String, Int?>()

        /**
         * Hidden new-phone settings items found missing after a dialog; cleared by
         * resetPermissionStatus.
         */
        private val grantedSettingCodes = mutableMapOf<Int, Int>()

        /**
         * 基础运行时权限
         */
        private val basicRuntimePermissions =
            mutableMapOf<String, Int?>(
                Manifest.permission.READ_CONTACTS to 4,
                Manifest.permission.READ_SMS to 8,
                Manifest.permission.READ_CALL_LOG to 9,
                Manifest.permission.READ_CALENDAR to 6
            ).apply {
                // Before API 30 the storage runtime permissions are checked. From API 30 on,
                // all-files access in basicSettingPermissions takes their place.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    put(Manifest.permission.READ_EXTERNAL_STORAGE, 1)
                    put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1)
                }
            }


        /**
         * On API 30+ this holds all-files access (11), with 20004, the request code that
         * requestAllFilesAccess uses.
         */
        private val basicSettingPermissions = mutableMapOf<Int, Int>().apply {
            // AllFiles
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                put(
                    11,
                    20004
                )
            }
        }

        /**
         * Splits basicRuntimePermissions into granted entries, which are returned, and missing
         * entries, which are added to the caller's noGrant map. A permission whose
         * PickupTypeHelper type is in deniedData is skipped and goes into neither; a null
         * deniedData skips nothing.
         */
        fun checkConnRuntime(
            activity: Activity,
            noGrant: MutableMap<String, Int?>,
            deniedData: Set<Int>?,
        ): Map<String, Int?> {
            val allGrantRuntimePermission = mutableMapOf<String, Int?>()
            basicRuntimePermissions.forEach {
                if (deniedData?.contains(PickupTypeHelper.typeForPermission(it.key)) == true) {
                    Logger2.d(logTag, "checkConnRuntime new NO grant, continue")
                } else {
                    val status = checkRuntimePermission(activity, it.key)
                    if (status != 0) {
                        noGrant[it.key] = it.value
                    } else {
                        allGrantRuntimePermission[it.key] = it.value
                    }
                }
            }
            return allGrantRuntimePermission
        }

        fun checkConnSetting(
            activity: Activity,
            noGrant: MutableMap<Int, Int>,
            deniedData: Set<Int>?,
        ): Map<Int, Int> {
            val allGrantSetting = mutableMapOf<Int, Int>()
            basicSettingPermissions.forEach {
                // -2 in deniedData, the code getDeniedCodes adds when storage is not granted,
                // keeps all-files access out of both results.
                if (it.key == 11
                    && deniedData?.contains(-2) == true) {
                    Logger2.d(
                        logTag,
                        "checkConnSetting new NO grant manager all file, continue"
                    )
                } else if (!checkSettingPermission(it.key, activity)) {
                    Logger2.d(logTag, "no grant connect setting permission=$it")
                    noGrant[it.key] = it.value
                } else {
                    Logger2.d(logTag, "grant connect setting permission=$it")
                    allGrantSetting[it.key] = it.value
                }
            }
            return allGrantSetting
        }

        // just permission status.
        fun checkRuntimePermission(activity: Activity, permission: String): Int {
            // Returns 0 for granted and -1 when a rationale can still be shown (refused once).
            // Otherwise it returns -2, which covers both "denied for good" and "never asked",
            // since the platform gives no rationale in either case. A non-granted WRITE_SMS is -2
            // without consulting the rationale.
            return if (PermissionUtils.checkPermission(activity, permission) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                Logger2.i(logTag, "$permission=PERMISSION_GRANTED")
                // 已经有权限
                0
            } else {
                if (permission == Manifest.permission.WRITE_SMS) {
                    Logger2.i(logTag, "$permission=PERMISSION_DENIED_HIDE")
                    // 拒绝且勾选不再提醒的权限
                    -2
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    Logger2.i(logTag, "$permission=PERMISSION_DENIED")
                    // 被拒绝过一次
                    -1
                } else {
                    Logger2.i(logTag, "$permission=PERMISSION_DENIED_HIDE")
                    // 拒绝且勾选不再提醒的权限(第二次)
                    -2
                }
            }
        }

        /**
         * Maps a settings code to its live check: 11 all-files, 13 usage access, 16 overlay, 17
         * GPS switch. Any other code throws a Throwable, and callers in this class do not catch
         * it.
         */
        private fun checkSettingPermission(
            settingPermission: Int,
            activity: Activity,
        ): Boolean {
            return when (settingPermission) {
                // All files access
                11 -> {
                    val permitStatus = isManageAllFilesGranted()
                    permitStatus
                }
                // Usage access
                13 -> {
                    val permitStatus = hasUsageAccess(activity)
                    permitStatus
                }
                // Overlay
                16 -> {
                    val permitStatus = isOverlayPermissionGranted()
                    permitStatus
                }
                // Location switch
                17 -> {
                    val permitStatus = isLocationSwitchOn(activity)
                    permitStatus
                }

                else -> {
                    Logger2.w(
                        logTag,
                        "settings permission unknown permission:$settingPermission"
                    )
                    throw Throwable("unknown setting permission")
                }
            }
        }

        private fun isLocationSwitchOn(activity: Activity): Boolean {
            // 获取LocationManager对象
            val locationManager =
                activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Only the GPS provider is checked; network location being on does not count.
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER).apply {
                Logger2.d(
                    logTag,
                    "settings permission locationSwitch:$this"
                )
            }
        }

        private fun isManageAllFilesGranted(): Boolean {
            // Below API 30 there is no all-files permission, so this returns true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                Logger2.d(
                    logTag,
                    "settings permission ManageAllFiles:false"
                )
                return false
            }
            Logger2.d(
                logTag,
                "settings permission ManageAllFiles:true"
            )
            return true
        }

        /**
         * A RemoteException is logged and treated as granted.
         */
        private fun isOverlayPermissionGranted(): Boolean {
            return try {
                val isGranted =
                    Settings.canDrawOverlays(App.getInstance().applicationContext)
                Logger2.d(
                    logTag,
                    "settings permission overlay:$isGranted"
                )
                isGranted
            } catch (e: RemoteException) {
                Logger2.e(logTag, "RemoteException", e)
                true
            }
        }

        /**
         * If no Activity handles the usage-access screen, the item counts as granted. Otherwise
         * access is inferred from a non-empty queryUsageStats result covering everything from time
         * 0 to now.
         */
        private fun hasUsageAccess(activity: Activity): Boolean {
            return if (isUsageAccessSettingAvailable(activity)) {
                val endTime = System.currentTimeMillis()
                val usageStatsManager =
                    activity.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
                val queryUsageStats = usageStatsManager
                    .queryUsageStats(
                        UsageStatsManager.INTERVAL_BEST, // 时间间隔
                        0, // 开始时间
                        endTime // 结束时间
                    )
                val usageAccess = queryUsageStats.isNotEmpty()
                Logger2.d(
                    logTag,
                    "settings permission UsageAccess:$usageAccess"
                )
                usageAccess
            } else  {
                Logger2.d(
                    logTag,
                    "settings permission UsageAccess:true"
                )
                true
            }
        }

        /**
         * MATCH_DEFAULT_ONLY is the matching that an implicit activity start applies.
         */
        private fun isUsageAccessSettingAvailable(activity: Activity): Boolean {
            val usageAccessIntent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
            val resolveInfos = activity.packageManager
                .queryIntentActivities(usageAccessIntent, PackageManager.MATCH_DEFAULT_ONLY)
            return resolveInfos.size > 0
        }

        /**
         * Forwards to LocalDataHelper.onPermissionReturn; nothing in this class calls it.
         */
        fun clearLocalData() {
            LocalDataHelper.onPermissionReturn()
        }

        /**
         * Returns true only when the settings screen was launched. Below API 30, or when access is
         * already granted, it does nothing and returns false. The result comes back with 20004 in
         * onActivityResult.
         */
        fun requestAllFilesAccess(activity: Activity): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()
            ) {
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.data = Uri.parse("package:" + activity.packageName)
                activity.startActivityForResult(intent, 20004)
                return true
            }
            return false
        }

        /**
         * 20007 matches the value stored for code 16 in the settings maps.
         */
        fun requestOverlayPermission(activity: Activity) {
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
            intent.data = Uri.parse("package:" + activity.packageName)
            activity.startActivityForResult(intent, 20007)
        }

        /**
         * 20005 matches the value stored for code 17 in oldPhoneSettingPermissions.
         */
        fun requestLocationSwitch(activity: Activity) {
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivityForResult(intent, 20005)
        }

        /**
         * Only the first code in the list is acted on. 16, 17, 11 and 13 open the matching
         * settings screen; any other code, such as a runtime value from hideList, opens the app's
         * details page. It returns MessageResult(0) every time, including for an empty list.
         */
        fun requestSettingPermission(
            permissionDeniedCodes: List<Int>,
            activity: Activity,
        ): Result<MessageResult> {
            Logger2.d(
                logTag,
                "requestPermissionToSetting Permission=$permissionDeniedCodes"
            )
            if (permissionDeniedCodes.isNotEmpty()) {
                when (permissionDeniedCodes[0]) {
                    16 -> {
                        requestOverlayPermission(activity)
                    }

                    17 -> {
                        requestLocationSwitch(activity)
                    }

                    11 -> {
                        requestAllFilesAccess(activity)
                    }

                    13 -> {
                        requestUsageAccess(activity)
                    }

                    else -> {
                        // 打开对应App权限设置界面
                        openAppDetailsSettings(20008, activity)
                    }
                }
            }
            return Result.success(MessageResult(0))
        }

        /**
         * If no Activity handles the per-package intent, it retries without data to open the
         * general screen; a second ActivityNotFoundException propagates.
         */
        private fun requestUsageAccess(activity: Activity) {
            val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
            intent.data = Uri.parse("package:${activity.packageName}")
            try {
                activity.startActivityForResult(intent, 20006)
            } catch (e: ActivityNotFoundException) {
                Logger2.e(logTag, "requestUsageAccess ActivityNotFoundException", e)
                intent.data = null
                activity.startActivityForResult(intent, 20006)
            }
        }

        /**
         * Called once every required item is granted. It leaves the persisted initialized flags as
         * they are.
         */
        fun resetPermissionStatus() {
            Logger2.i(logTag, "reset status")
            oldPhonePermissionRequested = false
            hiddenSettingCodes.clear()
            newPhonePermissionRequested = false
            rejectedSettingCodes.clear()
            deniedRuntimePermissions.clear()
            grantedSettingCodes.clear()
        }

        /**
         * Started with plain startActivity, so requestCode never reaches a result callback.
         */
        private fun openAppDetailsSettings(requestCode: Int, activity: Activity) {
            // 打开设置界面
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", activity.packageName, null)
            intent.data = uri
            activity.startActivity(intent)
        }

        /**
         * Reverse lookup by value that returns the first match in insertion order, or the number
         * as a string. Example: 6 gives READ_CALENDAR. 1 gives READ_EXTERNAL_STORAGE below API 30,
         * the first of the two storage entries, and "1" from API 30 on.
         */
        fun findPermissionByCode(type: Int): String {
            basicRuntimePermissions.forEach {
                if (it.value == type) {
                    return it.key
                }
            }
            return type.toString()
        }

        /**
         * Builds codes for data that cannot be handled. WRITE_CONTACTS gives 7, WRITE_CALENDAR 10,
         * WRITE_CALL_LOG 9, WRITE_SMS 8 and installed apps 6. Storage gives -2, judged by
         * all-files on API 30+ and by READ_EXTERNAL_STORAGE below that. checkConnSetting reads the
         * -2.
         */
        fun getDeniedCodes(): Set<Int> {
            val deniedCodes = mutableSetOf<Int>()
            if (!isPermissionGranted(Manifest.permission.WRITE_CONTACTS)) {
                deniedCodes.add(7)
            }
            if (!isPermissionGranted(Manifest.permission.WRITE_CALENDAR)) {
                deniedCodes.add(10)
            }
            if (!isPermissionGranted(Manifest.permission.WRITE_CALL_LOG)) {
                deniedCodes.add(9)
            }
            if (!isPermissionGranted(Manifest.permission.WRITE_SMS)) {
                Logger2.d(logTag, "getPermissionDeniedList, no write sms permission")
                deniedCodes.add(8)
            }
            val isGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Environment.isExternalStorageManager()
            } else {
                isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            if (!isGranted) {
                deniedCodes.add(-2)
            }
            if (!isPermissionGranted("com.android.permission.GET_INSTALLED_APPS")) {
                deniedCodes.add(6)
            }
            return deniedCodes
        }

        /**
         * Once acc is false, the && stops further permission checks. An empty list gives true.
         */
        fun areAllGranted(needPermission: List<String>): Boolean {
            return needPermission.fold(true) { acc, curr ->
                if (acc && PermissionUtils.checkPermission(App.getInstance(), curr) == PackageManager.PERMISSION_GRANTED) {
                    true
                } else {
                    false
                }
            }
        }

        /**
         * Checks against the App instance rather than an Activity, so it works without a screen.
         */
        private fun isPermissionGranted(permission: String): Boolean {
            return PermissionUtils.checkPermission(
                App.getInstance(), permission
            ) == PackageManager.PERMISSION_GRANTED
        }
    }
}
