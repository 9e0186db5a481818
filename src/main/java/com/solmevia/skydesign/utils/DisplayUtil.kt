/*
 * Lazily reads and caches system display metrics for dp conversion.
 */
package com.solmevia.skydesign.utils

import android.content.res.Resources

private val screenWidthLazy = lazy {
    Resources.getSystem().displayMetrics.widthPixels
}

private val screenHeightLazy =lazy {
    Resources.getSystem().displayMetrics.heightPixels
}

private val densityLazy = lazy {
    Resources.getSystem().displayMetrics.density
}

fun getDensity(): Float {
    return densityLazy.value
}

/**
 * Adds 0.5 before truncating to round to nearest: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
 */
fun dpToPx(dpValue: Float): Int {
    return (dpValue * getDensity() + 0.5f).toInt()
}
