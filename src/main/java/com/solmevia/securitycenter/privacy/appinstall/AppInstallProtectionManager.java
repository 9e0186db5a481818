/*
 * Reads and changes whether apps may install other apps from unknown sources, both as a user
 * restriction and as a per-package app-op. Each public entry point has an overload that supplies
 * the calling process's user handle. The per-package query and set first require canInstallApp,
 * which fails while the restriction is on, or when the package targets SDK 26 or higher without
 * being listed for REQUEST_INSTALL_PACKAGES. When the target is user 0 and user 999 exists, the
 * restriction is read from and written to both users. Setting a package's mode also records the
 * permission through NormalPerFlagsUtils.
 */
package com.solmevia.securitycenter.privacy.appinstall;

import android.annotation.SuppressLint;
import android.app.AppGlobals;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Log;

import com.android.internal.util.ArrayUtils;

public class AppInstallProtectionManager {
  /**
   * PERMISSION_* values are what queryInstallAppPermission returns and the modes setCanInstallApp
   * accepts; RESULT_* values are what the setters return, with RESULT_OK being -1.
   */
  public static final int PERMISSION_ALLOW = 0;
  
  public static final int PERMISSION_DENY = 2;
  
  public static final int PERMISSION_REQUEST_EVERYTIME = 5;
  
  public static final int RESULT_DISALLOW_INSTALL_UNKNOWN_SOURCES = 1;
  
  public static final int RESULT_HAS_NOT_REQUEST_INSTALL_PACKAGES = 2;
  
  public static final int RESULT_HAS_NO_PERMISSION = 3;
  
  public static final int RESULT_OK = -1;
  
  public static final int RESULT_OTHER_ERROR = 0;
  
  private static final String TAG = "AppInstallProtectionManager";
  
  private static final int USER_DOPPELGANGER = 999;
  
  public static boolean isInstallProtectionEnable(Context context) {
    return isInstallProtectionEnable(context, Process.myUserHandle());
  }
  
  @SuppressLint({"MissingPermission"})
  public static int queryInstallAppPermission(Context context, String packageName) {
    return queryInstallAppPermission(context, packageName, Process.myUserHandle());
  }
  
  @SuppressLint({"MissingPermission"})
  public static int setCanInstallApp(Context context, String packageName, int mode) {
    return setCanInstallApp(context, packageName, mode, Process.myUserHandle());
  }
  
  @SuppressLint({"MissingPermission"})
  public static int setInstallProtectionState(Context context, boolean enabled) {
    return setInstallProtectionState(context, enabled, Process.myUserHandle());
  }
  
  public static boolean canInstallApp(Context context, String packageName) {
    // Any restriction blocks installs outright, before the package is looked up; this check uses
    // the calling process's user, even when reached from an overload given another user handle.
    if (isInstallProtectionEnable(context))
      return false; 
    try {
      boolean bool;
      int i = (context.getPackageManager().getPackageInfo(packageName, 0)).applicationInfo.targetSdkVersion;
      // Packages targeting below 26 are allowed without the listing check; a package the package
      // manager cannot find yields false.
      if (i < 26) {
        bool = true;
      } else {
        bool = hasRequestedAppOpPermission("android.permission.REQUEST_INSTALL_PACKAGES", packageName);
      } 
      return bool;
    } catch (android.content.pm.PackageManager.NameNotFoundException nameNotFoundException) {
      Log.w(TAG, "[canInstallApp] e:" + nameNotFoundException.getMessage());
      return false;
    } 
  }
  
  private static boolean hasRequestedAppOpPermission(String permission, String packageName) {
    String[] packages;
    try {
      packages = AppGlobals.getPackageManager().getAppOpPermissionPackages(permission, UserHandle.myUserId());
    } catch (RemoteException remoteException) {
      return false;
    } 
    return ArrayUtils.contains(packages, packageName);
  }
  
  private static boolean isCurrentUserDoppelganger() {
    return (Process.myUserHandle().getIdentifier() == 999);
  }
  
  /**
   * Protection counts as on when either the local or the global unknown-sources restriction is
   * set. For user 0 with user 999 present, both users must be restricted: user 0 restricted but
   * 999 not returns false.
   */
  public static boolean isInstallProtectionEnable(Context context, UserHandle userHandle) {
    UserManager userManager = UserManager.get(context);
    boolean restricted = userManager.hasUserRestriction("no_install_unknown_sources", userHandle)
        || userManager.hasUserRestriction("no_install_unknown_sources_globally", userHandle);
    if (isSystemUser(userHandle) && isDoppelgangerExists(context)) {
      boolean doppelgangerRestricted = userManager.hasUserRestriction("no_install_unknown_sources", new UserHandle(999))
          || userManager.hasUserRestriction("no_install_unknown_sources_globally", new UserHandle(999));
      return restricted && doppelgangerRestricted;
    } 
    return restricted;
  }
  
  private static boolean isDoppelgangerExists(Context context) {
    return (UserManager.get(context).getUserInfo(999) != null);
  }
  
  private static boolean isSystemUser(UserHandle userHandle) {
    return (userHandle.getIdentifier() == 0);
  }
  
  /**
   * Returns PERMISSION_DENY when canInstallApp fails, and PERMISSION_REQUEST_EVERYTIME when the
   * package is not found for the given user.
   */
  @SuppressLint({"MissingPermission"})
  public static int queryInstallAppPermission(Context context, String packageName, UserHandle userHandle) {
    if (!canInstallApp(context, packageName))
      return 2; 
    AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService("appops");
    try {
      int i = context.getPackageManager().getPackageUidAsUser(packageName, userHandle.getIdentifier());
      // The app-op mode for the package's uid maps as follows: 0 and 4 give PERMISSION_ALLOW, 1
      // and 2 give PERMISSION_DENY, and any other mode, such as 3, gives
      // PERMISSION_REQUEST_EVERYTIME.
      i = appOpsManager.checkOpNoThrow(66, i, packageName);
      if (i != 0) {
        if (i != 1 && i != 2) {
          if (i != 4) {
            i = 5;
            return i;
          } 
          return 0;
        } 
        return 2;
      } 
      return 0;
    } catch (android.content.pm.PackageManager.NameNotFoundException nameNotFoundException) {
      return 5;
    } 
  }
  
  /**
   * Returns RESULT_DISALLOW_INSTALL_UNKNOWN_SOURCES whenever canInstallApp fails, whichever of its
   * checks caused it. PERMISSION_ALLOW maps to app-op mode 0, PERMISSION_DENY to 2, and anything
   * else, such as 5, to 3.
   */
  @SuppressLint({"MissingPermission"})
  public static int setCanInstallApp(Context context, String packageName, int mode, UserHandle userHandle) {
    if (!canInstallApp(context, packageName))
      return 1; 
    int i = 3;
    if (mode != 0) {
      if (mode != 2)
        i = 3; 
      else
        i = 2; 
    } else {
      i = 0;
    } 
    AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService("appops");
    try {
      int uid = context.getPackageManager().getPackageUidAsUser(packageName, userHandle.getIdentifier());
      // A package not found for the user returns RESULT_OTHER_ERROR before any change; after the
      // mode is set, the permission is recorded for this package and user in the flags file.
      appOpsManager.setMode(66, uid, packageName, i);
      NormalPerFlagsUtils.addNormalUserSetFlags(packageName, "android.permission.REQUEST_INSTALL_PACKAGES", userHandle.getIdentifier());
      return -1;
    } catch (android.content.pm.PackageManager.NameNotFoundException nameNotFoundException) {
      return 0;
    } 
  }
  
  /**
   * Sets only the local unknown-sources restriction, mirrors it to user 999 under the same user-0
   * condition as isInstallProtectionEnable, and always returns RESULT_OK.
   */
  @SuppressLint({"MissingPermission"})
  public static int setInstallProtectionState(Context context, boolean enabled, UserHandle userHandle) {
    UserManager userManager = UserManager.get(context);
    userManager.setUserRestriction("no_install_unknown_sources", enabled, userHandle);
    if (isSystemUser(userHandle) && isDoppelgangerExists(context))
      userManager.setUserRestriction("no_install_unknown_sources", enabled, new UserHandle(999)); 
    return -1;
  }
}
