/*
 * Opens and closes Android Trace sections only while the core configuration has debug enabled.
 */
package com.solmevia.android.sdk.track.utils;

import android.os.Trace;

import com.solmevia.android.sdk.track.providers.ConfigurationProvider;

/**
 * 系统 Trace 工具类
 */
public final class SysTrace {
  private SysTrace() {
  }

  public static void beginSection(String sectionName) {
    if (ConfigurationProvider.core().isDebugEnabled()) {
      Trace.beginSection(sectionName);
    }
  }

  /**
   * Stays paired with beginSection only if the debug setting is unchanged between the two calls.
   */
  public static void endSection() {
    if (ConfigurationProvider.core().isDebugEnabled()) {
      Trace.endSection();
    }
  }
}
