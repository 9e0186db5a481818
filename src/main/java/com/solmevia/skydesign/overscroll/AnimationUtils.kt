package com.solmevia.skydesign.overscroll

import kotlin.math.abs

/** Drag resistance of an over-scrolled view. */
object AnimationUtils {
    /**
     * How many pixels of finger travel move the view one pixel: 1 at rest, growing by up to
     * [forwardRatio] as the view is pulled out towards [halfHeight].
     */
    fun getTouchDragRatio(transition: Float, halfHeight: Float, forwardRatio: Float): Float =
        if (halfHeight <= 0f) 1f else 1f + forwardRatio * (abs(transition) / halfHeight).coerceAtMost(1f)
}
