/*
 * Declares, as an abstract class, the tracking calls the rest of the program makes. Callers pass a
 * module name and version to init, then log events under an integer feature id with a map of
 * string parameters, or log and report them with a level and a report key and value. Per-id
 * feature state can be set with setDynFeature, read back with getFeatureState or isTrackEnabled,
 * and followed through a FeatureChangeCallback. get() returns DataTrackStandIn.INSTANCE on every
 * call, so all callers that use get() share that one object.
 */
package com.solmevia.datatrack;

import java.util.Map;

/**
 * Facade of the phone's tracking service; the platform's class replaces it on the phone, and
 * get() gives the stand-in (stubs/) elsewhere.
 */
public abstract class DataTrack {
  /**
   * Each S_ constant is a public static final String initialised to null; null is not a
   * compile-time constant expression, so callers do not inline these values and read them from
   * this class at run time.
   */
  public static final String S_SWT = null;

  public static final String S_SWTTRACE = null;

  public static final String S_ALARM = null;

  public static final String S_JOBSCHEDULER = null;

  public static final String S_LOGCAT = null;

  public static final String S_MODEM_HW = null;

  public static final String S_WIFI_HW = null;

  public static final String S_SENSOR_HW = null;

  public static final String S_GPS_HW = null;

  public static final String S_BT_HW = null;

  public static final String S_CHARGER_HW = null;

  public static final String S_SYSTRACE = null;

  public static final String S_SENSOR_SW = null;

  public static final String S_GPS_SW = null;

  public static final String S_QSEE = null;

  public static final String S_BT_SW = null;

  public static final String S_BT_HCI = null;

  public static final String S_BT_UART = null;

  public static final String S_BT_SSR = null;

  public static final String S_CAMERA_SW = null;

  public static final String S_AUDIO_SW = null;

  public static final String S_MEDIA_SW = null;

  public static final String S_AUDIO_HW = null;

  public static final String S_MEDIA_HW = null;

  public static final String S_CHARGER_SW = null;

  public static final String S_CAMERA_HW = null;

  public static final String S_STORAGE = null;

  public static final String S_DATABASE = null;

  public static final String S_TCPDUMP = null;

  public static final String S_WIFI_SW = null;

  public static final String S_MODEM_SW = null;

  public static final String S_NETPOLICY = null;

  public static final String S_TOUCHPANEL = null;

  public static final String S_BINDER = null;

  public static final String S_SYSMEM = null;

  public static final String S_PROCMEM = null;

  public static final String S_CPU = null;

  public static final String S_IO = null;

  public static final String S_PROP = null;

  public static final String S_PACKAGE = null;

  public static final String S_POWER_ALL = null;

  public static final String S_POWER = null;

  public static final String S_BROADCAST = null;

  public static final String S_DOZE = null;

  public static final String S_FREEZE = null;

  public static final String S_USAGESTATS = null;

  public static final String S_APPRECORD = null;

  public static final String S_APPOPS = null;

  public static final String S_WINDOW = null;

  public static final String S_FD = null;

  public static final String S_NATIVE = null;

  public static final String S_JAVA = null;

  public static final String S_PROCBASIC = null;

  public static final String S_COREDUMP = null;

  public static final String S_KDSTACK = null;

  public static final String S_KPMIC = null;

  public static final String S_KMINIDUMP = null;

  public static final String S_ANR = null;

  public static final String S_ANRTRACE = null;

  public static final String S_KFTRACE = null;

  public static final String S_NATIVETRACE = null;

  public static final String S_JAVATRACE = null;

  public static final String S_JAVASTACK = null;

  public static final String S_PS = null;

  public static final String S_HPROF = null;

  public static final String S_BUGREPORT = null;

  public static final String S_WIFI_FW = null;

  public static final String S_THERMAL_SW = null;

  public static final String S_THERMAL_HW = null;

  public static final String S_PERFETTO = null;

  public static final String S_TOMBSTONE = null;

  public static final String S_SYSSHUTDOWN = null;

  public static final String S_SYSRECOVERY = null;

  public static final String S_SYSBOOT = null;

  public static final String S_LCM = null;

  public static final String S_IPTABLES = null;

  public static final String S_COMMON = null;

  public static final String S_INVALID = null;

  public DataTrack() { }

  /**
   * Off the phone this is the stand-in (stubs/), which logs the events.
   */
  public static DataTrack get() { return DataTrackStandIn.INSTANCE; }

  /**
   * Takes the module name and version as plain strings; nothing in this class checks or stores
   * them.
   */
  public abstract void init(String module, String version);

  /**
   * Registers the callback whose onFeatureStateChange receives a feature id and a state.
   */
  public abstract void setFeatureChange(FeatureChangeCallback callback);

  /**
   * The featureId and state ints here are the same kinds of value that getFeatureState and the
   * callback use.
   */
  public abstract void setDynFeature(int featureId, int state);

  /**
   * The params map carries the event's string key and value pairs under the given feature id and
   * event name.
   */
  public abstract void trackEvent(int featureId, String eventName, Map<String, String> params);

  /**
   * Adds to trackEvent an event id, a description, an int level and one report key and value,
   * alongside the same params map.
   */
  public abstract void trackEventAndReport(int featureId, String eventId, String description, int level, String reportKey, String reportValue, Map<String, String> params);

  /**
   * Takes exactly the same parameter list as trackEventAndReport, so either can be called with the
   * same arguments.
   */
  public abstract void trackEventAndReportForStablity(int featureId, String eventId, String description, int level, String reportKey, String reportValue, Map<String, String> params);

  /**
   * Gives a yes or no per feature id, where getFeatureState below gives the raw int state for the
   * same id.
   */
  public abstract boolean isTrackEnabled(int featureId);

  public abstract int getFeatureState(int featureId);

  /**
   * Has one method, so a lambda can be passed to setFeatureChange.
   */
  public interface FeatureChangeCallback {
    void onFeatureStateChange(int featureId, int state);
  }
}
