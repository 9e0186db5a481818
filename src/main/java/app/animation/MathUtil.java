/*
 * Static helpers and shared mutable settings for the animation code. It holds a density factor for
 * converting between dp and px, a threshold derived from that density, a time step, and float
 * comparisons. setDensity must run before the threshold is meaningful for a new density.
 */
package app.animation;

public class MathUtil {
   public static float density = 160.0F;
   public static float threshold = 0.1F;
   public static float timeStep = 0.008333334F;

   public static float computeDamping(float value) {
      // Computes 2.2 + 2.8·√value; for example, value 4 gives 2.2 + 2.8·2 = 7.8. A negative value
      // yields NaN from Math.sqrt.
      value = (float)((double)2.2F + (double)2.8F * Math.sqrt((double)value));
      return value;
   }

   public static float dpToPx(float value) {
      return density * value;
   }

   public static boolean isBelowThreshold(float value) {
      boolean below;
      if (value < threshold) {
         below = true;
      } else {
         below = false;
      }

      return below;
   }

   public static boolean nearlyEquals(float first, float second) {
      boolean equal;
      if (Math.abs(first - second) < 1.1920929E-7F) {
         equal = true;
      } else {
         equal = false;
      }

      return equal;
   }

   public static float pxToDp(float value) {
      return value / density;
   }

   public static void setDensity(float scale) {
      // For example, scale 2 gives density 110.5. The threshold is then recomputed as 0.1 / 110.5,
      // so density must be assigned before pxToDp runs.
      density = 0.5F + 55.0F * scale;
      threshold = pxToDp(0.1F);
   }

   public static void setTimeStep(float step) {
      timeStep = step;
   }
}
