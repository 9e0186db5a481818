/*
 * Confirms the device unlock credential and reports the outcome as a Boolean through App's
 * nativePlugin.postAuthenticationResult. startUnlock is the entry point. If there is no secure
 * keyguard, it reports true at once. Otherwise it picks one of three prompts: the NIO intent, the
 * system BiometricPrompt on API 30 and above, or the confirm-credential intent. The two intent
 * paths finish in the activity's result, which reaches nativePlugin only when it is passed to
 * handleResult. The BiometricPrompt path reports through AuthCallback instead. Whenever
 * nativePlugin is null, the result is dropped.
 */
package app.biometric

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.os.CancellationSignal
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.solmevia.transfer.App
import com.solmevia.transfer.R
import com.solmevia.transfer.utils.AppFeatures
import com.solmevia.transfer.utils.Logger2
import keyguard.NioPromptBuilder

object BiometricAuthHelper {
  private const val TAG = "KeyguardConfirm"

  /** Checks whether the device can authenticate with its device credential. */
  fun canUseBiometric(act: Activity): Boolean {
    val manager = act.getSystemService(Context.BIOMETRIC_SERVICE) as BiometricManager
    // This asks about DEVICE_CREDENTIAL only, and only BIOMETRIC_SUCCESS yields true.
    // NONE_ENROLLED and any other status return false without logging.
    return when (manager.canAuthenticate(BiometricManager.Authenticators.DEVICE_CREDENTIAL)) {
      BiometricManager.BIOMETRIC_SUCCESS -> {
        Logger2.debug(TAG, "App can authenticate using biometrics.")
        true
      }

      BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
        Logger2.error(TAG, "No biometric features available on this device.")
        false
      }

      BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
        Logger2.error(TAG, "Biometric features are currently unavailable.")
        false
      }

      BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
        false
      }

      else -> {
        false
      }
    }
  }

  /** Audits Android system preferences for an active PIN, password, or pattern security lock. */
  fun hasSecureKeyguard(activity: Activity): Boolean {
    // The !! throws if the KeyguardManager service cannot be obtained, instead of returning false.
    val keyguardManager = activity.getSystemService(KeyguardManager::class.java)!!
    val secure = keyguardManager.isKeyguardSecure
    return secure
  }

  /**
   * Each callback posts one result. BiometricPrompt can call onAuthenticationFailed for every
   * rejected attempt while the prompt stays open, so the receiver may see false before a later
   * true.
   */
  private class AuthCallback : BiometricPrompt.AuthenticationCallback() {
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
      super.onAuthenticationError(errorCode, errString)
      Logger2.debug(TAG, "Authentication error: $errString")
      val nativePlugin = App.getInstance().nativePlugin
      nativePlugin?.postAuthenticationResult(false)
    }

    override fun onAuthenticationFailed() {
      super.onAuthenticationFailed()
      Logger2.debug(TAG, "Authentication failed")
      val nativePlugin = App.getInstance().nativePlugin
      nativePlugin?.postAuthenticationResult(false)
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
      super.onAuthenticationSucceeded(result)
      Logger2.debug(TAG, "Authentication succeeded!")

      val nativePlugin = App.getInstance().nativePlugin
      nativePlugin?.postAuthenticationResult(true)
    }
  }

  /**
   * Codes other than the two defined here are ignored. Any resultCode other than RESULT_OK, for
   * example a cancel, is reported as false.
   */
  fun handleResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (requestCode == AUTH_REQUEST_EMUI_NIO) {
      var authenticated = (resultCode == Activity.RESULT_OK);
      Logger2.verbose(TAG, "onActivityResult " + authenticated)

      val nativePlugin = App.getInstance().nativePlugin
      nativePlugin?.postAuthenticationResult(authenticated)
    } else if (requestCode == AUTH_REQUEST_PIE_CREDENTIAL) {
      var authenticated = (resultCode == Activity.RESULT_OK);
      Logger2.verbose(TAG, "onActivityResult " + authenticated)
      val nativePlugin = App.getInstance().nativePlugin
      nativePlugin?.postAuthenticationResult(authenticated)
    }
  }

  /**
   * This code must differ from AUTH_REQUEST_EMUI_NIO, because handleResult routes on it.
   */
  private const val AUTH_REQUEST_PIE_CREDENTIAL = 10087
  fun showCredentialPrompt(act: Activity) {
    val tag = TAG
    Logger2.verbose(tag, "showKeyguard")
    val keyguardManager = act.getSystemService(KeyguardManager::class.java)!!
    // A null intent means the system needs no confirmation. The fallback then reports
    // !isKeyguardSecure, for example true when no lock is set.
    val keyguardIntent = keyguardManager.createConfirmDeviceCredentialIntent(null, null)
    if (keyguardIntent != null) {
      act.startActivityForResult(keyguardIntent, AUTH_REQUEST_PIE_CREDENTIAL)
      Logger2.verbose(tag, "showScreenLockPwd end")
    } else {
      Logger2.verbose(tag, "showScreenLockPwd intent null")
      val nativePlugin = App.getInstance().nativePlugin
      nativePlugin?.postAuthenticationResult(!keyguardManager.isKeyguardSecure)
    }
  }

  @RequiresApi(Build.VERSION_CODES.R)
  fun showBiometricPrompt(act: Activity) {
    Logger2.verbose(TAG, "showKeyguardR")

    // If the credential check fails, the same unlock is attempted through the confirm-credential
    // intent instead.
    if (!canUseBiometric(act)) {
      showCredentialPrompt(act)
      return
    }

    val executor = ContextCompat.getMainExecutor(act.applicationContext)
    val callbacks = AuthCallback()

    val cancellationSignal = CancellationSignal()
    // Only DEVICE_CREDENTIAL is allowed, so the prompt asks for the PIN, pattern or password. With
    // that authenticator, BiometricPrompt accepts the missing negative button.
    val promptInfo = BiometricPrompt.Builder(act.applicationContext)
      .setTitle(act.getString(R.string.keyguard_tips))
      .setAllowedAuthenticators(BiometricManager.Authenticators.DEVICE_CREDENTIAL)
      .build()
    // The callbacks run on the main thread through the main executor. The cancellation signal is
    // kept only locally.
    promptInfo.authenticate(cancellationSignal, executor, callbacks)
  }

  private const val AUTH_REQUEST_EMUI_NIO = 2457
  fun showNioPrompt(act: Activity) {
    Logger2.verbose(TAG, "showNioKeyguard")

    val nioPromptIntent = NioPromptBuilder()
      .setTitle(act.getString(R.string.keyguard_tips))
      .setOption1(true)
      .setOption2(true)
      .setOption3(true)
      .build()
    // The result comes back through the activity's result and must be passed to handleResult with
    // request code 2457.
    act.startActivityForResult(nioPromptIntent, AUTH_REQUEST_EMUI_NIO)
  }

  /**
   * 身份验证入口：未设置锁屏密码时直接返回成功，否则根据设备特性和系统 API 层级选择三种鉴权方式之一。
   */
  fun startUnlock(activity: Activity) {
    /** ## 阶段一：前置判断设备是否有密码 */
    if (!hasSecureKeyguard(activity)) {
      Logger2.verbose(TAG, "no password")

      val nativePlugin = App.getInstance().nativePlugin
      nativePlugin?.postAuthenticationResult(true)
    } else {

      /** ## 阶段二：赛道分发器 */
      if (AppFeatures.isNio) {
        /** ### 赛道一：NIO 定制提示 */
        showNioPrompt(activity)

      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        /**
         * ### 赛道二：标准安卓 11 及以上生物识别提示
         * Prompt is shown using BiometricPrompt.
         * */
        showBiometricPrompt(activity)
      } else {
        /**
         * ### 赛道三：遗留安卓 10 及以下凭据回退方案
         * The default authentication interface made by the system is used.
         */
        showCredentialPrompt(activity)
      }
    }
  }
}
