/*
 * A scroller whose fling distance can be reshaped by an optional function.
 */
package scroll

import android.content.Context
import android.view.animation.Interpolator

class FlywheelMapper(context: Context?, interpolator: Interpolator?, flywheel: Boolean) :
    FlywheelScroller(context, interpolator, flywheel) {
    var velocityMapper: ((Double) -> Double)? = null
    override fun computeDistance(velocity: Float): Double {
        val distance = super.computeDistance(velocity)
        val mapper = velocityMapper
        // The mapper receives the distance computed by the base class; without a mapper, that
        // distance passes through unchanged.
        return mapper?.invoke(distance) ?: distance
    }
}
