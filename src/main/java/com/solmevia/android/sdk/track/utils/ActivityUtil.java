package com.solmevia.android.sdk.track.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * Activity 工具类
 */
public final class ActivityUtil {
  private ActivityUtil() {
  }

  /**
   * 判断传入的 Context 所在的 Activity 是否已经销毁
   *
   * @param context 检测 Context
   * @return true 已销毁 false 未销毁
   */
  public static boolean isDestroy(Context context) {
    // Returns false when no Activity is found, so a plain application Context counts as not
    // destroyed.
    Activity activity = findActivity(context);
    if (activity != null) {
      return activity.isDestroyed();
    }

    return false;
  }

  /**
   * 通过 View 反向查找 Activity
   *
   * @param view 传入的 View
   * @return Activity, 查找失败返回 null
   */
  public static Activity findActivity(View view) {
    if (view == null) {
      return null;
    }

    return findActivity(view.getContext());
  }

  /**
   * 通过 Context 反向查找 Activity
   *
   * @param context 传入的 Context
   * @return Activity, 查找失败返回 null
   */
  public static Activity findActivity(Context context) {
    // Null and non-wrapper contexts fail this check, so they return null without throwing.
    if (!(context instanceof ContextWrapper)) {
      return null;
    }

    ContextWrapper wrapper = (ContextWrapper) context;
    // Unwraps nested ContextWrappers until an Activity is reached; a chain ending in a non-wrapper
    // base yields null.
    while (!(wrapper instanceof Activity)) {
      Context baseContext = wrapper.getBaseContext();
      if (!(baseContext instanceof ContextWrapper)) {
        return null;
      }
      wrapper = (ContextWrapper) baseContext;
    }

    return (Activity) wrapper;
  }
}
