/*
 * Holds shared string constants for the operating system name and a fallback for unknown values.
 */
package com.solmevia.android.sdk.track.utils;

public class ConstantPool {
  /**
   * 默认 OS Type
   */
  public static final String ANDROID = "Android";
  /**
   * 默认未知值
   */
  public static final String UNKNOWN = "UNKNOWN";

  private ConstantPool() {
  }
}
