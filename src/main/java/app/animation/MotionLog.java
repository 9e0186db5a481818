/*
 * Debug logging for the animation code: logDebug sends a message to Android's debug log under a
 * fixed tag, and debugEnabled is a shared flag callers can check.
 */
package app.animation;

import android.util.Log;

public class MotionLog {
   public static boolean debugEnabled = false;

   public static boolean isDebugEnabled() {
      return debugEnabled;
   }

   public static void log(String tag, String message) {
      Log.d(tag, message);
   }

   public static void logDebug(String message) {
      log("DynamicAnimator", message);
   }
}
