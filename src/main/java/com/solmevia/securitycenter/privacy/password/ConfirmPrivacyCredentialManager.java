/*
 * Routes an app launch through the security center's privacy-password confirmation screen. It
 * builds an explicit Intent to ConfirmPrivacyGeneric and starts it from the caller's Context.
 * launchActivityAfterVerifyPrivacy wraps the caller's target Intent in a PendingIntent for that
 * screen to fire, while moveTaskToFrontAfterVerifyPrivacy passes only a task id. Both paths attach
 * a broadcast PendingIntent addressed to the caller's own package, so the outcome comes back later
 * as an ACTION_CONFIRM_PRIVACY broadcast rather than as a return value.
 */
package com.solmevia.securitycenter.privacy.password;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.security.solmevia.privacypassword.SkyPrivacyPasswordManagerStub;

import java.util.Random;

public class ConfirmPrivacyCredentialManager {

  public static final String SECURITY_CENTER_PKG_NAME = "com.solmevia.securitycenter";

  /**
   * Activity class inside SECURITY_CENTER_PKG_NAME; both builders pair the two into an explicit
   * ComponentName.
   */
  private static final String CONFIRM_PRIVACY_ACTIVITY =
      "com.solmevia.securitycenter.privacy.password.confirm.view.ConfirmPrivacyGeneric";

  /** 本次要打开的app来源 */
  public static final String EXTRA_SOURCE = "source";

  /**
   * Carries the caller's Bundle to the confirmation screen as given, null included.
   */
  public static final String EXTRA_OPTIONS = "options";

  /**
   * 隐私验证结果的接收广播. 使用 ACTION_CONFIRM_PRIVACY 发送广播时, 会在 intent 带上 EXTRA_CONFIRM_RESULT.
   */
  public static final String EXTRA_RECEIVER = "confirmReceiver";

  /**
   * 如果不是调用者自己的 Activity， 就传递 TaskId 来启动
   *
   */
  public static final String EXTRA_TASK_ID = "TaskId";

  /** 未知来源 */
  public static final String SOURCE_UNKNOWN = "source_known";

  /** Action, 隐私密码验证. */
  public static final String ACTION_CONFIRM_PRIVACY =
      "com.solmevia.securitycenter.action.confirm_privacy";

  /** 隐私验证结果 Key. */
  public static final String EXTRA_CONFIRM_RESULT = "confirmResult";

  /** 没有隐私密码. */
  public static final String CONFIRM_RESULT_NO_PRIVACY_CREDENTIAL = "noPrivacyCredential";

  /** 用户取消验证. */
  public static final String CONFIRM_RESULT_CANCEL = "confirmUserCanceled";

  /** 隐私验证被动取消. */
  public static final String CONFIRM_RESULT_PASSIVE_DESTROY = "confirmPassivelyCanceled";

  /** 隐私验证成功，启动失败. */
  public static final String CONFIRM_RESULT_CONFIRM_OK_START_FAILED = "confirmOK_startFailed";

  /** 启动的参数不合法. */
  public static final String CONFIRM_RESULT_INVALID = "paramInvalid";

  /** 隐私验证的调用方非法. */
  public static final String CONFIRM_RESULT_INVALID_SOURCE = "invalid_source";

  /** 隐私验证成功，启动目标 {@link Intent}. */
  public static final String CONFIRM_RESULT_ALL_OK = "confirmOK_startOk";

  /** 用来统一入口创建隐私密码验证的{@link Intent}. */
  private static Intent createConfirmPrivacyCredentialIntent(
      Context context, String source, Intent intent, Bundle options) {
    Intent it = new Intent();

    it.setComponent(new ComponentName(SECURITY_CENTER_PKG_NAME, CONFIRM_PRIVACY_ACTIVITY));

    it.putExtra(EXTRA_SOURCE, source);
    it.putExtra(EXTRA_OPTIONS, options);

    // Random request code from 0 to Integer.MAX_VALUE - 2. PendingIntents are matched on request
    // code as well as on the Intent, so a fresh code keeps FLAG_CANCEL_CURRENT from cancelling an
    // earlier, still pending request, unless the random values collide.
    int requestCode = new Random().nextInt(Integer.MAX_VALUE - 1);

    // Immutable and one-shot: the confirmation side can fire the target launch once but cannot
    // rewrite the wrapped Intent.
    int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT
        | PendingIntent.FLAG_IMMUTABLE;
    PendingIntent pendingIntent =
        PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            flags);
    it.putExtra(Intent.EXTRA_INTENT, pendingIntent);

    // setPackage limits delivery of the result broadcast to receivers in the calling app.
    Intent broadcastIntent = new Intent(ACTION_CONFIRM_PRIVACY).setPackage(context.getPackageName());
    // Mutable, unlike the launch PendingIntent, so the sender can fill in the result extra when it
    // fires; one-shot lets only one send succeed.
    flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT
        | PendingIntent.FLAG_MUTABLE;
    // Shares requestCode with the launch PendingIntent; broadcast and activity PendingIntents are
    // keyed separately, so neither replaces the other.
    PendingIntent receiver =
        PendingIntent.getBroadcast(context, requestCode, broadcastIntent, flags);
    it.putExtra(EXTRA_RECEIVER, receiver);
    return it;
  }

  /** 用来统一入口创建隐私密码验证的{@link Intent}. */
  private static Intent createConfirmPrivacyCredentialIntent(
      Context context, String source, int taskId, Bundle options) {
    // No launch PendingIntent here: the target is named only by EXTRA_TASK_ID, and the result
    // channel is built as in the Intent overload.
    Intent it = new Intent();

    it.setComponent(new ComponentName(SECURITY_CENTER_PKG_NAME, CONFIRM_PRIVACY_ACTIVITY));

    it.putExtra(EXTRA_SOURCE, source);
    it.putExtra(EXTRA_TASK_ID, taskId);
    it.putExtra(EXTRA_OPTIONS, options);

    int requestCode = new Random().nextInt(Integer.MAX_VALUE - 1);

    Intent broadcastIntent = new Intent(ACTION_CONFIRM_PRIVACY).setPackage(context.getPackageName());
    int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT
        | PendingIntent.FLAG_MUTABLE;
    PendingIntent receiver =
        PendingIntent.getBroadcast(context, requestCode, broadcastIntent, flags);
    it.putExtra(EXTRA_RECEIVER, receiver);
    return it;
  }

  /**
   * 判断是否设置了隐私密码.
   *
   * @return true 已设置隐私密码
   */
  public static boolean hasPrivacyCredential() {
    // Asks the stub manager on every call; nothing is cached in this class.
    return SkyPrivacyPasswordManagerStub.get().hasPrivacyCredential();
  }

  /**
   * 在用户进行隐私密码验证后启动 {@code intent}.
   *
   * @param source 当前验证隐私密码调用方来源，作为是否为已知合法调用方的标识
   */
  public static void launchActivityAfterVerifyPrivacy(
      Context context, String source, Intent intent, Bundle options) {
    // Starts the confirmation screen at once; launching the target is left to that screen through
    // the PendingIntent extra.
    context.startActivity(createConfirmPrivacyCredentialIntent(context, source, intent, options));
  }

  /**
   * 启动一个已经运行的{@link android.app.Activity}.
   * 在启动{@link android.app.Activity}前需要用户进行隐私密码验证.
   *
   * @param source 当前验证隐私密码调用方来源，作为是否为已知合法调用方的标识
   */
  public static void moveTaskToFrontAfterVerifyPrivacy(
      Context context, String source, int taskId, Bundle options) {
    // Same flow as launchActivityAfterVerifyPrivacy, but the confirmation screen receives a task
    // id instead of a target Intent.
    context.startActivity(createConfirmPrivacyCredentialIntent(context, source, taskId, options));
  }
}
