/*
 * Reports whether the app holds internet, network-state or external-storage permission, caching
 * grants in a bit mask. Each public method passes its permission and flag to one private helper,
 * which on first use takes the PackageManager and package name from the tracker's application
 * context. Granted results are remembered for the life of the process; denied ones are queried
 * again on every call.
 */
package com.solmevia.android.sdk.track.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.solmevia.android.sdk.TrackerContext;
import com.solmevia.android.sdk.track.log.Logger;

/**
 * 权限检测工具类
 */
public class PermissionUtil {
  private static final String TAG = "permission";

  /**
   * Each flag owns one distinct bit, so several can be OR-ed into sPermissionFlags without
   * overlap.
   */
  private static final int FLAG_INTERNET = 0x01;
  private static final int FLAG_ACCESS_NETWORK_STATE = 0x02;
  private static final int FLAG_EXTERNAL_STORAGE = 0x04;

  private static PackageManager sPackageManager = null;
  private static String sPackageName = null;

  /**
   * 缓存已经检测过的权限
   */
  private static int sPermissionFlags = 0;

  private PermissionUtil() {
  }

  /**
   * 是否有 INTERNET 权限，使用缓存加快速度，避免多次调用 {@link PackageManager#checkPermission(String, String)}
   *
   * @return true 有权限
   */
  public static boolean hasInternetPermission() {
    return checkPermission(Manifest.permission.INTERNET, FLAG_INTERNET);
  }

  /**
   * 是否有 ACCESS_NETWORK_STATE 权限，使用缓存加快速度，避免多次调用 {@link PackageManager#checkPermission(String, String)}
   *
   * @return true 有权限
   */
  public static boolean hasAccessNetworkStatePermission() {
    return checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, FLAG_ACCESS_NETWORK_STATE);
  }

  /**
   * 是否有 WRITE_EXTERNAL_STORAGE 权限，使用缓存加快速度
   *
   * @return true 有权限
   */
  public static boolean hasWriteExternalPermission() {
    return checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, FLAG_EXTERNAL_STORAGE);
  }

  /**
   * 检查权限信息，包括缓存逻辑，提高效率
   *
   * @param perm permission, 待检测的权限
   * @param cacheBitFlag 缓存 FLAG
   * @return 是否有权限
   */
  private static boolean checkPermission(String perm, int cacheBitFlag) {
    if (null == sPackageManager) {
      Context context = TrackerContext.get().getApplicationContext();
      sPackageManager = context.getPackageManager();
      sPackageName = context.getPackageName();
    }

    // 权限标识位
    if ((sPermissionFlags & cacheBitFlag) != 0) {
      // Example: after INTERNET is granted the mask is 0x01, so a later INTERNET check gives 0x01
      // & 0x01 != 0 and returns here, while an ACCESS_NETWORK_STATE check gives 0x01 & 0x02 == 0
      // and goes on to query the PackageManager.
      return true;
    }

    boolean hasPermission = false;
    try {
      hasPermission = sPackageManager.checkPermission(perm, sPackageName) == PackageManager.PERMISSION_GRANTED;
    } catch (Throwable e) {
      // A check that throws is logged and treated as not granted.
      Logger.d(TAG, e, "checkPermission failed");
    }

    if (hasPermission) {
      sPermissionFlags = sPermissionFlags | cacheBitFlag;
    }

    return hasPermission;
  }
}
