/*
 * Finds the process's Application object by reflection on the framework's ActivityThread class and
 * caches it in a static field. The first lookup calls getApplication on the current ActivityThread
 * and, only if that yields null or throws, falls back to currentApplication, printing and
 * swallowing each failure. A cached value skips reflection; a null result leaves the next call to
 * retry.
 */
package com.solmevia.android.sdk.track.utils;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.Keep;

import java.lang.reflect.Method;

/**
 * 通过反射获取 Application Context
 */
public class ApplicationUtils {
  /**
   * Written only inside the synchronized getter; volatile makes a stored value visible to other
   * threads.
   */
  private volatile static Application sApplication = null;

  @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
  @Keep
  public static synchronized Application getContext() {
    if (null == sApplication) {
      try {
        Class<?> mClsActivityThread = Class.forName("android.app.ActivityThread");
        Method mGetCurrentActivityThreadMethod = mClsActivityThread.getDeclaredMethod("currentActivityThread");
        if (null == sApplication) {
          try {
            // ActivityThread.getApplication()
            Method mGetApplicationMethod = mClsActivityThread.getDeclaredMethod("getApplication");
            sApplication = (Application) mGetApplicationMethod.invoke(mGetCurrentActivityThreadMethod.invoke(mClsActivityThread));
          } catch (Throwable t) {
            t.printStackTrace();
          }
        }

        if (null == sApplication) {
          try {
            //  ActivityThread.currentApplication()
            Method m2 = mClsActivityThread.getDeclaredMethod("currentApplication");
            sApplication = (Application) m2.invoke(mGetCurrentActivityThreadMethod.invoke(mClsActivityThread));
          } catch (Throwable t) {
            t.printStackTrace();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return sApplication;
  }
}
