/*
 * Static logging entry points whose tags all get the "SkyRanger." prefix. Each level method
 * formats the message and extra objects, then sends them to LogFacade when that class loaded and
 * its use is switched on, and otherwise to android.util.Log. Anything LogFacade throws is printed
 * instead of being passed to the caller.
 */
package com.solmevia.skyranger.log;

import android.util.Log;

import androidx.annotation.Keep;

import app.log.LogFacade;

/**
 * The facade of the SkyLog. For real implementation, visit
 * the com.solmevia.skylog.SkyLog
 */

@Keep
public final class IPCLog {

  private static final String PRE_TAG = "SkyRanger.";

  private static final String SKYLOG_CLASS_FULL_NAME = "com.solmevia.skylog.SkyLog";

  /**
   * Set once by the static initializer. It is false when accessing LogFacade.INSTANCE threw, and
   * every call then falls back to android.util.Log.
   */
  private static boolean isSkylogValid;

  /**
   * Runtime switch changed through setUseSkylog; it is volatile so that a change made on one
   * thread is seen by logging calls on other threads.
   */
  private static volatile boolean isUseSkylog = true;

  static {
    // Touching the facade fails if the SkyLog classes are not available.
    try {
      LogFacade siteService = LogFacade.INSTANCE;
      isSkylogValid = true;
    } catch (Throwable ex) {
      isSkylogValid = false;
    }
  }

  @Keep
  public static void e(String tag, String msg, Object... objs) {
    if (isSkylogValid && isUseSkylog) {
      try {
        // On the error path the raw objects also go to LogFacade, next to the formatted message.
        LogFacade.INSTANCE.error(buildLogTag(tag), buildLogMsg(msg, objs), objs);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else {
      Log.e(buildLogTag(tag), buildLogMsg(msg, objs));
    }
  }

  @Keep
  public static void e(String tag, String msg, Throwable throwable, Object... objs) {
    if (isSkylogValid && isUseSkylog) {
      try {
        LogFacade.INSTANCE.errorWithThrowable(buildLogTag(tag), throwable, buildLogMsg(msg, objs), objs);
      } catch (Throwable throwable1) {
        throwable1.printStackTrace();
      }
    } else {
      Log.e(buildLogTag(tag), buildLogMsg(msg, objs), throwable);
    }
  }

  /**
   * Appends the objects as space-separated key:value pairs, printing a null member of a pair as
   * empty text; an odd last object is appended alone. Example: msg "load" with objs {"id", 7, "x"}
   * gives "load id:7 x".
   */
  private static String buildLogMsg(String msg, Object... objs) {
    // When both are null the result is an empty string; an empty objs array adds nothing.
    if (msg == null && objs == null) {
      return "";
    }
    StringBuilder builder = new StringBuilder(64);
    if (msg != null) {
      builder.append(msg);
    }
    if (objs != null) {
      int i = 0;
      for (; i + 1 < objs.length; i += 2) {
        builder.append(" ")
            .append((objs[i] != null) ? objs[i] : "").append(":").append(
            (objs[i + 1] != null) ? objs[i + 1] : "");
      }
      if (i < objs.length) {
        builder.append(" ")
            .append(objs[i]);
      }
    }
    return builder.toString();
  }

  private static String buildLogTag(String tag) {
    return PRE_TAG + tag;
  }

  @Keep
  public static void d(String tag, String msg, Object... objs) {
    if (isSkylogValid && isUseSkylog) {
      try {
        // Debug messages go to LogFacade.dump.
        LogFacade.INSTANCE.dump(buildLogTag(tag), buildLogMsg(msg, objs));
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else {
      Log.d(buildLogTag(tag), buildLogMsg(msg, objs));
    }
  }

  @Keep
  public static void i(String tag, String msg, Object... objs) {
    if (isSkylogValid && isUseSkylog) {
      try {
        LogFacade.INSTANCE.info(buildLogTag(tag), buildLogMsg(msg, objs
        ));
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else {
      Log.i(buildLogTag(tag), buildLogMsg(msg, objs));
    }
  }

  @Keep
  public static void setUseSkylog(boolean useSkylog) {
    IPCLog.isUseSkylog = useSkylog;
  }

  @Keep
  public static void w(String tag, String msg, Object... objs) {
    if (isSkylogValid && isUseSkylog) {
      try {
        LogFacade.INSTANCE.warn(buildLogTag(tag), buildLogMsg(msg, objs));
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else {
      Log.w(buildLogTag(tag), buildLogMsg(msg, objs));
    }
  }
}
