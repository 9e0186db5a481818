/*
 * Decides which kinds of local phone data can be read now and which need a permission first, then
 * starts background loads or asks for the missing access. initData, getLocalData, getLocalDataP
 * and notifyUnGranted check runtime and settings permissions. Data they may read is loaded by IO
 * coroutines on GlobalScope, and loadingJobs keys keep each load from starting twice. Where access
 * is missing, they store a callback under a request code and ask for it. Answers from the system
 * dialog go through onRequestPermissionsResult and permissionCallbacks. Requests sent to the
 * native plugin's settings flow wait in pendingCallbacks until onPermissionReturn runs while
 * permissionPending is set.
 */
package com.solmevia.transfer.pickup

import android.Manifest
import android.app.Activity
import android.app.SkyActivity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat
import com.solmevia.transfer.App
import com.solmevia.transfer.MessageResult
import com.solmevia.transfer.device.PhoneMgr
import com.solmevia.transfer.pickup.bean.PostLocalData
import com.solmevia.transfer.utils.AppFeatures
import com.solmevia.transfer.utils.Logger2
import com.solmevia.transfer.utils.PermissionDelegate
import com.solmevia.transfer.utils.PermissionUtils
import com.solmevia.transfer.utils.SystemVersionUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Being an object, every field below is one process-wide instance shared by all callers, so state
 * left by one flow is seen by the next until clearAll resets it.
 */
object LocalDataHelper {

    internal val tag = "LocalDataHelper"
    /**
     * Holds the jobs started by getLocalData. They are not keyed, so calling it twice for the same
     * type adds two jobs; clearAll cancels all of them.
     */
    private val localDataJobs = ArrayList<Job>()
    /**
     * Keys are type numbers as strings ("1", "4", "6", "8", "9", "19"), the same numbers with the
     * "UnGrant" suffix, or sysAppTaskKey. Any key present, even for a finished job, blocks a new
     * launch. Only clearAll empties the map.
     */
    internal val loadingJobs = LinkedHashMap<String, Job>()
    /**
     * Gates onPermissionReturn. The settings-request paths below set it to false right after
     * posting, so outside code must set it to true through setPermissionPending before pending
     * callbacks can run.
     */
    private var permissionPending = false

    /**
     * Matches the suffix written literally in the notifyUnGranted job keys such as "1UnGrant".
     */
    internal val unGrantKey = "UnGrant"
    private val sysAppTaskKey = "sysAppTask"

    /**
     * Passed as the third argument to checkConnRuntime and checkConnSetting in loadGrantedData,
     * where the other callers pass pickups.
     */
    internal val requestCodes = LinkedHashSet<Int>()
    /**
     * Callbacks for system permission dialogs, keyed by request code and called with the code,
     * permissions and grant results. Registering under a code already in use replaces the earlier
     * callback. For example, initData and getLocalDataP both use 20030.
     */
    private val permissionCallbacks = LinkedHashMap<Int, Function3<Int, Array<String>, IntArray, Unit>>()
    /**
     * One-argument callbacks for requests posted to the native plugin's settings flow.
     * onPermissionReturn runs them with their own request code.
     */
    internal val pendingCallbacks = LinkedHashMap<Int, Function1<Int, Unit>>()

    fun setPermissionPending(value: Boolean) {
        permissionPending = value
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // An unknown request code does nothing. A found callback is removed after it runs, so each
        // registration answers only once.
        permissionCallbacks[requestCode]?.invoke(requestCode, permissions, grantResults)
        permissionCallbacks.remove(requestCode)
    }

    /**
     * Runs every waiting settings-flow callback in insertion order, but only while
     * permissionPending is true. Otherwise the call is ignored and the callbacks stay stored.
     */
    fun onPermissionReturn() {
        if (!permissionPending) {
            return
        }
        val returnedCodes = arrayListOf<Int>()
        // A copy is iterated so a callback can add to pendingCallbacks without changing the map
        // being walked. Afterward only the codes that ran are removed.
        val callbacks = LinkedHashMap<Int, Function1<Int, Unit>>()
        callbacks.putAll(pendingCallbacks)
        callbacks.forEach { requestCode, callback ->
            callback(requestCode)
            returnedCodes.add(requestCode)
        }
        for (requestCode in returnedCodes) {
            pendingCallbacks.remove(requestCode)
        }
        // Cleared so a later return without a fresh pending flag runs nothing.
        permissionPending = false
    }

    fun clearAll() {
        permissionPending = false
        localDataJobs.forEach { it.cancel() }
        // Cancelled jobs see an inactive scope, so notifyPlugin and notifyPluginData stop posting
        // their results.
        loadingJobs.forEach { it.value.cancel() }
        loadingJobs.clear()
        requestCodes.clear()
        permissionCallbacks.clear()
        pendingCallbacks.clear()
    }

    private fun loadNoPermissionData() {
        Logger2.log(tag, "loading no need permission data")
        val appContext = App.instance.applicationContext
        // The system-app job starts only when the supported types list contains 11, and only once
        // per sysAppTaskKey.
        if (PhoneMgr.getBothSupportedTypes().contains(11)
            && !loadingJobs.containsKey(sysAppTaskKey)
        ) {
            // The block passes its own coroutine scope to loadSysAppJob as this, so the job can
            // check whether it has been cancelled.
            loadingJobs[sysAppTaskKey] = GlobalScope.launch(Dispatchers.IO, block = { loadSysAppJob(appContext, this) })
        }
    }

    /**
     * Only the keys of runtime are read; the values are ignored. Each permission maps to a job
     * key: storage to "1", contacts to "4", SMS to "8", call log to "9", calendar to "6". For
     * example, a map holding READ_SMS and READ_CONTACTS launches "4" and "8", and a second call
     * with the same map launches nothing.
     */
    internal fun loadRuntimeData(runtime: Map<String, Int?>) {
        Logger2.log(tag, "loading loadRuntime")
        val appContext = App.instance.applicationContext
        if (runtime.containsKey(Manifest.permission.READ_EXTERNAL_STORAGE)
            && !loadingJobs.containsKey("1")
        ) {
            loadingJobs["1"] =
                    GlobalScope.launch(Dispatchers.IO, block = { loadRuntimeSdcard(appContext) })
        }
        if (runtime.containsKey(Manifest.permission.READ_CONTACTS)
            && !loadingJobs.containsKey("4")
        ) {
            loadingJobs["4"] =
                    GlobalScope.launch(Dispatchers.IO, block = { loadRuntimeContacts(appContext) })

        }
        if (runtime.containsKey(Manifest.permission.READ_SMS)
            && !loadingJobs.containsKey("8")
        ) {
            loadingJobs["8"] =
                    GlobalScope.launch(Dispatchers.IO, block = { loadRuntimeSms(appContext) })

        }
        if (runtime.containsKey(Manifest.permission.READ_CALL_LOG)
            && !loadingJobs.containsKey("9")
        ) {
            loadingJobs["9"] =
                    GlobalScope.launch(Dispatchers.IO, block = { loadRuntimeCallLog(appContext) })

        }
        if (runtime.containsKey(Manifest.permission.READ_CALENDAR)
            && !loadingJobs.containsKey("6")
        ) {
            loadingJobs["6"] =
                    GlobalScope.launch(Dispatchers.IO, block = { loadRuntimeCalendar(appContext) })

        }
    }

    /**
     * Setting 11 starts the storage load under key "1", the same key loadRuntimeData uses.
     * Whichever of the two runs first starts the only storage job.
     */
    internal fun loadSettingData(setting: Map<Int, Int>) {
        Logger2.log(tag, "loading setting")
        val appContext = App.instance.applicationContext
        if (setting.containsKey(11) && !loadingJobs.containsKey("1")) {
            loadingJobs["1"] = GlobalScope.launch(Dispatchers.IO, block = { loadSettingSdcard(appContext) })

        }

    }

    private fun loadApks(activity: Activity, pickups: Set<Int>?) {
        Logger2.log(tag, "pre loading APK")
        val version = SystemVersionUtil.getVersionName()
        // Takes the text between the first space and the first "(" of the version name, so "OS
        // 4.2.0(C00)" gives "4.2.0". With no "(", substring gets an end of -1 and throws, and the
        // catch yields "".
        val harmVerNumber = try {
            version.substring(version.indexOf(" ") + 1, version.indexOf("("))
        } catch (e: Exception) {
            ""
        }
        val packages = App.instance.applicationContext.packageManager.getInstalledPackages(
            PackageManager.GET_SIGNATURES
                    or PackageManager.GET_META_DATA
                    or PackageManager.GET_SIGNING_CERTIFICATES
        )
        // If more than one installed package is visible, the app list is treated as readable and
        // loadApk runs without asking. Otherwise the app-list permission is checked or requested.
        if (!packages.isEmpty() && packages.size > 1) {
            loadApk(activity, pickups)
        } else {
            if (SystemVersionUtil.isHarmonyOs()) Logger2.log(tag, "harmVerNumber=$harmVerNumber")
            val ability = ContextCompat.checkSelfPermission(
                activity, "com.android.permission.GET_INSTALLED_APPS"
            )
            if (ability == PackageManager.PERMISSION_GRANTED) {
                Logger2.log(tag, "has get app list permission")
                loadApk(activity, pickups)
            } else {
                // Stored before the request so the dialog's answer under 20014 finds this callback
                // in onRequestPermissionsResult.
                permissionCallbacks[20014] =
                    LoadApksRuntimeCallback(activity, pickups, 20014)
                Logger2.log(tag, "request GET_INSTALL_APPS runtime permission")
                val requestPermission = arrayOf("com.android.permission.GET_INSTALLED_APPS")
                val types = PermissionUtils.getPermissionRationales(true, activity, requestPermission)
                // Samsung devices get the request through SkyActivity together with the rationale
                // types; other devices use the platform Activity.requestPermissions.
                if (AppFeatures.isSamsungDevice()) {
                    SkyActivity.requestPermissions(activity, requestPermission, 20014, types)
                } else {
                    activity.requestPermissions(requestPermission, 20014)
                }
            }
        }
    }

    /**
     * Loads whatever the two checks return. An empty runtime or setting map skips that part.
     */
    internal fun loadGrantedData(activity: Activity, pickups: Set<Int>?) {
        val delegate = PermissionDelegate
        val runtime = delegate.checkConnRuntime(activity, LinkedHashMap<String, Int?>(), requestCodes)
        if (runtime.isNotEmpty()) {
            loadRuntimeData(runtime)
        }
        val setting = delegate.checkConnSetting(activity, LinkedHashMap<Int, Int>(), requestCodes)
        if (setting.isNotEmpty()) {
            loadSettingData(setting)
        }
    }

    /**
     * Ends in one of three ways: callback(true) at once, a settings-flow request kept in
     * pendingCallbacks, or a system dialog kept in permissionCallbacks. settingCode and manageCode
     * are used only on the media branch, which needs Android R or later.
     */
    private fun requestPermission(
        activity: Activity,
        type: Int,
        permission: String,
        permission2: String?,
        runtimeCode: Int,
        settingCode: Int = 0,
        manageCode: Int = 0,
        callback: (Boolean) -> Unit
    ) {
        val isMediaType = PickupTypeHelper.isMediaType(type)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && isMediaType) {
            // When the app already manages external storage, the callback runs synchronously on
            // the caller's thread.
            if (Environment.isExternalStorageManager()) {
                callback(true)
            } else {
                // Shadows the parameter. The wrapper, built from the parameter, is what gets
                // stored under manageCode.
                val callback = ExternalStorageCallback(callback)
                Logger2.log(tag, "request setting Permission=$settingCode")
                pendingCallbacks[manageCode] = callback
                App.instance.nativePlugin?.postRequestPermissionToSetting(
                    arrayListOf(
                        settingCode
                    ),
                    state = 1,
                    cancelResponse = false
                )
                permissionPending = false
            }
        } else {
            // When permission2 is given, it is checked too. A -2 from either check beats a -1. For
            // example, READ_CONTACTS at -1 with WRITE_CONTACTS at -2 takes the needPopup branch.
            val permissionState = arrayListOf(PermissionDelegate.checkRuntimePermission(activity, permission))
            permission2?.run { permissionState.add(PermissionDelegate.checkRuntimePermission(activity, permission2)) }
            val needPopup = permissionState.contains(-2)
            val noPermission = permissionState.contains(-1)
            when {
                needPopup -> {
                    val callback = HideRuntimePermissionCallback(permission, callback)
                    Logger2.log(tag, "request runtime hide Permission=$permission, $permission2")
                    pendingCallbacks[runtimeCode] = callback
                    App.instance.nativePlugin?.postRequestPermissionToSetting(
                        arrayListOf(PermissionTypeMapper.getPopupType(permission)),
                        state = 1,
                        cancelResponse = false
                    )
                    permissionPending = false
                }
                noPermission -> {
                    permissionCallbacks[runtimeCode] =
                        RuntimePermissionCallback(callback, permission)
                    Logger2.log(tag, "request runtime Permission $permission, $permission2")
                    // Only the first permission goes into the system dialog, even when permission2
                    // was checked and found missing.
                    val requestPermission = arrayOf(permission)
                    val types = PermissionUtils.getPermissionRationales(true, activity, requestPermission)
                    if (AppFeatures.isSamsungDevice()) {
                        SkyActivity.requestPermissions(activity, requestPermission, runtimeCode, types)
                    } else {
                        activity.requestPermissions(requestPermission, runtimeCode)
                    }
                }
                else -> {
                    callback(true)
                }
            }
        }
    }

    /**
     * Maps state 0 to MessageResult(0) without asking. State -1 starts a system request and
     * returns -1 at once. Any other state returns -2 without asking. No callback is registered
     * here, so the dialog's answer is handled only if something else stored one under requestCode.
     */
    private fun checkOrRequestPermission(
        activity: Activity,
        permission: String,
        requestCode: Int
    ): MessageResult {
        val permissionState = PermissionDelegate.checkRuntimePermission(activity, permission)
        return when (permissionState) {
            0 -> MessageResult(0)
            -1 -> {
                val requestPermission = arrayOf(permission)
                val types = PermissionUtils.getPermissionRationales(true, activity, requestPermission)
                if (AppFeatures.isSamsungDevice()) {
                    SkyActivity.requestPermissions(activity, requestPermission, requestCode, types)
                } else {
                    activity.requestPermissions(requestPermission, requestCode)
                }
                MessageResult(-1)
            }
            else -> MessageResult(-2)
        }
    }

    internal fun checkSettingAndLoad(activity: Activity, pickups: Set<Int>?) {
        val unGranted = LinkedHashMap<Int, Int>()
        // checkConnSetting returns the granted settings and puts the ungranted ones into
        // unGranted.
        val setting =
            PermissionDelegate.checkConnSetting(activity, unGranted, pickups)
        // Granted settings load before the ungranted ones are requested, so part of the data can
        // be ready while the user is still in settings.
        if (setting.isNotEmpty()) {
            Logger2.log(tag, "granted setting Permission not NULL")
            loadSettingData(setting)
        }
        if (unGranted.isNotEmpty()) {
            val requestCode = 20032
            val callback = SettingCheckCallback(activity, pickups)
            Logger2.log(tag, "request setting Permission=$unGranted, code $requestCode")
            pendingCallbacks[requestCode] = callback
            // Every ungranted setting key is posted in one request. SettingCheckCallback waits
            // under 20032 for onPermissionReturn.
            App.instance.nativePlugin?.postRequestPermissionToSetting(
                ArrayList(unGranted.keys),
                state = 1,
                cancelResponse = false
            )
            permissionPending = false
        } else {
            // notifyUnGranted runs here only when nothing is left to request. On the other branch,
            // reaching it depends on the stored callback.
            notifyUnGranted(activity, pickups)
        }
    }

    /**
     * Runs the checks again with empty maps to collect what is still missing, starts one "UnGrant"
     * job for each missing kind, and then always moves on to loadApks.
     */
    internal fun notifyUnGranted(activity: Activity, pickups: Set<Int>?) {
        Logger2.log(tag, "permission check complete, notify flutter UnGrant permission $pickups")
        val runtime = LinkedHashMap<String, Int?>()
        val delegate = PermissionDelegate
        delegate.checkConnRuntime(activity, runtime, pickups)
        val setting = LinkedHashMap<Int, Int>()
        delegate.checkConnSetting(activity, setting, pickups)

        val appContext = activity.applicationContext
        // The storage job starts when either the runtime storage permission or setting 11 is
        // missing. The pickups filter below does not apply to it.
        if ((runtime.containsKey(Manifest.permission.READ_EXTERNAL_STORAGE)
                    || setting.containsKey(11))
            && !loadingJobs.containsKey("1UnGrant")
        ) {
            loadingJobs["1UnGrant"] = GlobalScope.launch(Dispatchers.IO, block = { unGrantSdJob(this) })
        }
        // A type already in pickups (reported as denied by the other phone) is not reported again.
        if (pickups?.contains(7) != true
            && runtime.containsKey(Manifest.permission.READ_CONTACTS)
            && !loadingJobs.containsKey("4UnGrant")
        ) {
            loadingJobs["4UnGrant"] = GlobalScope.launch(Dispatchers.IO, block = { unGrantContactsJob(this) })
        }
        if (pickups?.contains(8) != true
            && runtime.containsKey(Manifest.permission.READ_SMS)
            && !loadingJobs.containsKey("8UnGrant")
        ) {
            loadingJobs["8UnGrant"] = GlobalScope.launch(Dispatchers.IO, block = { unGrantSmsJob(this) })
        }
        if (pickups?.contains(9) != true
            && runtime.containsKey(Manifest.permission.READ_CALL_LOG)
            && !loadingJobs.containsKey("9UnGrant")
        ) {
            loadingJobs["9UnGrant"] = GlobalScope.launch(Dispatchers.IO, block = { unGrantCallLogJob(this) })
        }
        if (pickups?.contains(10) != true
            && runtime.containsKey(Manifest.permission.READ_CALENDAR)
            && loadingJobs["6UnGrant"] == null
        ) {
            loadingJobs["6UnGrant"] = GlobalScope.launch(Dispatchers.IO, block = { unGrantCalendarJob(this) })
        }
        loadApks(activity, pickups)
    }

    /**
     * Posts only while the calling coroutine is active, so a job cancelled by clearAll sends
     * nothing. With no nativePlugin, nothing is posted.
     */
    internal fun notifyPluginData(data: PostLocalData, coroutineScope: CoroutineScope) {
        if (coroutineScope.isActive) {
            App.instance.nativePlugin?.postLocalData(data.type, data.code, data.data)
        }
    }

    internal fun notifyPlugin(type: Int, code: Int, coroutineScope: CoroutineScope) {
        if (coroutineScope.isActive) {
            App.instance.nativePlugin?.postLocalData(type, code, null)
        }
    }

    private fun loadApk(activity: Activity, pickups: Set<Int>?) {
        val appContext = App.instance.applicationContext
        // The app-list load starts once under key "19", whether it comes from the direct path or
        // from the 20014 callback.
        if (loadingJobs["19"] == null) {
            loadingJobs["19"] = GlobalScope.launch(Dispatchers.IO, block = { loadApkData(appContext) })

        }
    }

    /**
     * Order matters. Data that needs no permission starts first, then granted runtime data. Only
     * when no runtime permission is missing does the flow go on to the settings check.
     */
    internal fun initData(activity: Activity, pickups: Set<Int>?) {
        Logger2.log(tag, "initData")

        loadNoPermissionData()

        // load runtime pickup data
        val runtime = LinkedHashMap<String, Int?>()
        val delegate = PermissionDelegate
        // checkConnRuntime returns the granted runtime permissions and puts the missing ones
        // into runtime, which is what the later emptiness check tests.
        val initData = delegate.checkConnRuntime(activity, runtime, pickups)
        if (initData.isNotEmpty()) {
            loadRuntimeData(initData)
        }

        if (runtime.isEmpty()) {
            Logger2.log(tag, "runtime permission all granted")
            checkSettingAndLoad(activity, pickups)
        } else {
            // The callback receives both the missing map and the granted map, so after the dialog
            // it can work out what is newly granted and continue the flow.
            permissionCallbacks[20030] =
                LocalDataHelperInitDataFunction1(runtime, activity, pickups, initData)
            Logger2.log(tag, "request runtime Permission")
            // Every missing runtime permission is asked for in a single dialog under 20030.
            val requestPermission = runtime.keys.toTypedArray()
            val types = PermissionUtils.getPermissionRationales(true, activity, requestPermission)
            if (AppFeatures.isSamsungDevice()) {
                SkyActivity.requestPermissions(activity, requestPermission, 20030, types)
            } else {
                activity.requestPermissions(requestPermission, 20030)
            }
        }
    }

    /**
     * Types 1, 2, 3, 4 and 12 need storage, with codes 20009, 20010, 20011, 20012 and 20019. Types
     * 7, 8, 9 and 10 need contacts, SMS, call log and calendar, with codes 20015 to 20018. Type 6
     * loads without a check. For example, type 8 with SMS at -1 requests under 20016, returns -1
     * and starts no job.
     */
    fun getLocalData(activity: Activity, type: Int): MessageResult {
        var result: MessageResult? = null
        when (type) {
            1 -> {
                result = checkOrRequestPermission(
                    activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    20009
                )
                if (result.code == 0) {
                    // These loaders get the Activity itself, while the loadingJobs loaders get the
                    // application context, so each job holds the Activity until it ends.
                    localDataJobs += GlobalScope.launch(Dispatchers.IO, block = { loadImageData(activity) })
                }
            }
            2 -> {
                result = checkOrRequestPermission(
                    activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    20010
                )
                if (result.code == 0) {
                    localDataJobs += GlobalScope.launch(Dispatchers.IO, block = { loadVideoData(activity) })
                }
            }
            3 -> {
                result = checkOrRequestPermission(
                    activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    20011
                )
                if (result.code == 0) {
                    localDataJobs += GlobalScope.launch(Dispatchers.IO, block = { loadAudioData(activity) })
                }
            }
            4 -> {
                result = checkOrRequestPermission(
                    activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    20012
                )
                if (result.code == 0) {
                    localDataJobs += GlobalScope.launch(Dispatchers.IO, block = { loadDocData(activity) })
                }
            }
            12 -> {
                result = checkOrRequestPermission(
                    activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    20019
                )
                if (result.code == 0) {
                    localDataJobs += GlobalScope.launch(Dispatchers.IO, block = { loadRecordData(activity) })
                }
            }
            6 -> localDataJobs += GlobalScope.launch(Dispatchers.IO, block = { loadInstallAppData(activity) })
            7 -> {
                result = checkOrRequestPermission(
                    activity, Manifest.permission.READ_CONTACTS,
                    20015
                )
                if (result.code == 0) {
                    localDataJobs += GlobalScope.launch(Dispatchers.IO, block = { loadContactData(activity) })
                }
            }
            8 -> {
                result = checkOrRequestPermission(
                    activity,
                    Manifest.permission.READ_SMS,
                    20016
                )
                if (result.code == 0) {
                    localDataJobs += GlobalScope.launch(Dispatchers.IO, block = { loadSmsData(activity) })
                }
            }
            9 -> {
                result = checkOrRequestPermission(
                    activity,
                    Manifest.permission.READ_CALL_LOG,
                    20017
                )
                if (result.code == 0) {
                    localDataJobs += GlobalScope.launch(Dispatchers.IO, block = { loadLocalData9(activity) })
                }
            }
            10 -> {
                result = checkOrRequestPermission(
                    activity,
                    Manifest.permission.READ_CALENDAR,
                    20018
                )
                if (result.code == 0) {
                    localDataJobs += GlobalScope.launch(Dispatchers.IO, block = { loadCalendarData(activity) })
                }
            }
        }
        // Type 6 and unknown types leave result null and report MessageResult(0).
        return result ?: MessageResult(0)
    }

    /**
     * Always returns MessageResult(0). Whether the data loads is decided later by the callbacks
     * passed to requestPermission or stored in pendingCallbacks.
     */
    fun getLocalDataP(activity: Activity, type: Int): MessageResult {
        val context = activity.applicationContext
        when (type) {
            // All storage types share runtime code 20030, setting code 11 and manage code 20004,
            // so the callback for one storage type replaces another's waiting callback.
            1, 2, 3, 12, 4 ->
                requestPermission(
                    activity, type,
                    Manifest.permission.READ_EXTERNAL_STORAGE, null,
                    20030, 11,
                    20004, LocalDataHelperGetLocalDataPCallback1(activity)
                )
            6 -> {
                val callback = LocalDataHelperGetLocalDataPFuncSetting1(activity)
                Logger2.log(tag, "request GET_INSTALL_APPS setting=${20014}")
                // This code is stored in pendingCallbacks, while loadApks uses 20014 in
                // permissionCallbacks, so the two never collide. Unlike the other settings paths,
                // this one leaves permissionPending as it is.
                pendingCallbacks[20014] = callback
                App.instance.nativePlugin?.postRequestPermissionToSetting(
                    arrayListOf(19),
                    state = 1,
                    cancelResponse = false
                )
            }
            // Contacts, SMS, call log and calendar pass a write permission as permission2. It
            // affects which branch is taken, but only the read permission is requested from the
            // system.
            7 -> {
                requestPermission(
                    activity, type,
                    Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                    20030, callback = LocalDataHelperGetLocalDataPCallback2(activity)
                )
            }
            8 -> {
                requestPermission(
                    activity, type,
                    Manifest.permission.READ_SMS, "android.permission.WRITE_SMS",
                    20030, callback = LocalDataHelperGetLocalDataPCallback3(activity)
                )
            }
            9 -> {
                requestPermission(
                    activity, type, Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.WRITE_CALL_LOG, 20030,
                    callback = LocalDataHelperGetLocalDataPCallback4(activity)
                )
            }
            10 -> {
                requestPermission(
                    activity, type, Manifest.permission.READ_CALENDAR,
                    Manifest.permission.WRITE_CALENDAR, 20030,
                    callback = LocalDataHelperGetLocalDataPCallback5(activity)
                )
            }
        }
        return MessageResult(0)
    }

    /**
     * The launched job is kept in neither job collection, so clearAll cannot cancel it.
     */
    fun startCheckData(activity: Activity) {
        GlobalScope.launch(Dispatchers.IO, block = { checkInitData(activity) })
    }
}
