/*
 * Converts a dp value to whole pixels using the system display density, rounding to the nearest
 * pixel. For example, 4.5 at density 2.0 gives 9.
 */
package app.view

import android.content.res.Resources
import kotlin.math.roundToInt

fun Float.dpToPx(): Int {
    val density = Resources.getSystem().displayMetrics.density
    return (this * density).roundToInt()
}
