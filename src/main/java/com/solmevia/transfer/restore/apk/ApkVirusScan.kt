/*
 * Checks privacy consent and then runs an APK scan through SecurityServiceManager, blocking the
 * calling thread on latches until results arrive or a timeout passes. Creating an instance
 * connects to the service. scanApk calls checkPrivacy without a dialog, derives a timeout from the
 * file size, binds a scan binder, waits, and then unbinds through unbindScanService. Consent is
 * kept in one companion flag shared by all instances.
 */
package com.solmevia.transfer.restore.apk

import android.content.Context
import callback.IPrivacyCallback
import com.solmevia.service.installer.SecurityServiceManager
import com.solmevia.transfer.utils.Logger2
import dialog.PrivacyDialog
import java.io.File
import java.lang.ref.WeakReference
import java.util.LinkedHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ApkVirusScan(
  private val context: Context
) {

  val tag = "ApkVirusScan"

  init {
    SecurityServiceManager.connect(context)
  }

  companion object {

    /**
     * Every branch of checkPrivacy writes this flag, and scanApk reads it right after its check.
     */
    private var privacyAgreed = false

    fun setPrivacyAgreed(isAgreed: Boolean) {
      privacyAgreed = isAgreed
    }
  }

  // 1.检查合规性
  /**
   * 合规检查
   */
  fun checkPrivacy(
    ctx: Context,
    showDlg: Boolean,
    timeOutInSeconds: Long = 8L,
    callBack: () -> Unit
  ) {
    Logger2.info(tag, "checkPrivacy showDlg = $showDlg, canScan = ${privacyAgreed}")
    // Whichever branch ends the check counts this down, which releases the await below.
    val checkPrivaLatch = CountDownLatch(1)
    val contextWithActivity = ctx
    val weakActivity = WeakReference(contextWithActivity)

    val weakCallBack = WeakReference(callBack)

    SecurityServiceManager.createPrivacyBinder(context) {
      if (it == null) {
        Logger2.warn(tag, "checkPrivacy callback NULL")
        ApkVirusScan.setPrivacyAgreed(false)
        checkPrivaLatch.countDown()
        return@createPrivacyBinder
      }

      val isPrivacyAgreed = it.isPrivacyAgreed()
      Logger2.info(tag, "checkPrivacy privacyAgreed = $isPrivacyAgreed")
      if (!isPrivacyAgreed) {

        // With a dialog, the outcome comes from the user's agree or disagree callback, and each
        // callback unregisters itself first. Without a dialog, consent is recorded as not given.
        if (showDlg) {
          try {
            weakActivity.get()?.let { contextSafe ->
              PrivacyDialog.show(contextSafe)
              it.registerCallback(object : IPrivacyCallback.Stub() {
                override fun onDisagree() {
                  Logger2.info(tag, "checkPrivacy privacy DisAgree")
                  it.unregisterCallback(this)
                  setPrivacyAgreed(false)
                  checkPrivaLatch.countDown()
                }

                override fun onAgree() {
                  Logger2.info(tag, "checkPrivacy privacy Agree")
                  it.unregisterCallback(this)
                  setPrivacyAgreed(true)
                  checkPrivaLatch.countDown()
                }
              })

            } ?: let {
              Logger2.warn(tag, "checkPrivacy activity NULL")
              checkPrivaLatch.countDown()
            }
          } catch (e: Exception) {
            setPrivacyAgreed(false)
            checkPrivaLatch.countDown()
          }
        } else {
          setPrivacyAgreed(false)
          checkPrivaLatch.countDown()
        }

      } else {
        setPrivacyAgreed(true)
        checkPrivaLatch.countDown()
      }
    }

    // The await's result is ignored, so on timeout the callback still runs and privacyAgreed keeps
    // its previous value.
    checkPrivaLatch.await(timeOutInSeconds, TimeUnit.SECONDS)
    weakCallBack.get()?.invoke()
    weakCallBack.clear()
  }

  // 2.病毒扫描
  fun unbindScanService() {
    SecurityServiceManager.destroy(context)
  }

  private val kiloByte = 1024L
  private val megaByte = kiloByte * kiloByte
  private val gigaByte = megaByte * kiloByte

  /**
   * 预估超时时间
   * @return 单位：秒
   */
  fun estimateTimeout(apkPath: String): Long {
    // 1、size
    var size = 0L
    // A missing path or a directory leaves size at 0, which gives 90 seconds. The ranges below
    // share endpoints and when takes the first match. Exactly 1 GiB gives 130, exactly 500 MiB
    // gives 110, 100 MiB gives 90, and anything over 100 GiB gives 150.
    File(apkPath).let {
      if (it.exists() && it.isFile) {
        size = it.length()
      }
    }


    // 2、compute timeOut
    // [1G,100G]
    // [0.5G,1G)
    // [0,0.5G)
    return when (size) {
      in (1 * gigaByte..100 * gigaByte) -> 130L
      in (500 * megaByte..1 * gigaByte) -> 110L
      in (0L..500 * megaByte) -> 90L
      else -> 150L
    }
  }

  /**
   * APK杀毒扫描
   */
  @Throws(InterruptedException::class)
  fun scanApk(apkPath: String, pkg: String): Boolean {
    // This blocks for up to 8 seconds and shows no dialog. Without consent the APK is reported as
    // passing and no scan runs.
    checkPrivacy(context, false) {}
    if (!privacyAgreed) {
      Logger2.info(tag, "no scanApk : $pkg, not agreePrivacy")
      return true
    }

    Logger2.info(tag, "scanApk : $pkg")
    // One count is released when the binder callback runs and one when the scan reports back.
    val latch = CountDownLatch(2)

    val timeout = estimateTimeout(apkPath)
    val map = LinkedHashMap<String, Boolean>()
    SecurityServiceManager.createBinder(context) {
      Logger2.info(tag, "scanApk on service connect:$pkg")
      val apkPathList = listOf(apkPath)

      latch.countDown()
      // A null binder skips the scan, which leaves the second count pending until the timeout.
      GlobalScope.launch(Dispatchers.IO) {
        it?.scanUninstallApks(apkPathList) { isSucc, _ ->

          Logger2.info(tag, "onScanFinished : $isSucc, $pkg")

          map[apkPath] = isSucc
          latch.countDown()
        }
      }
    }

    latch.await(timeout, TimeUnit.SECONDS)

    // UNBIND service
    unbindScanService()

    // If no result was recorded before the timeout, the APK is reported as true.
    val safe = map[apkPath] ?: true
    Logger2.info(tag, "scanApk safe = $safe, $pkg")
    return safe
  }
}
