package scroll

import android.content.Context
import android.hardware.SensorManager
import android.view.ViewConfiguration
import android.view.animation.Interpolator
import android.widget.OverScroller
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.ln

/** OverScroller that also tells how far a fling of a given velocity travels. */
open class FlywheelScroller(context: Context?, interpolator: Interpolator?, flywheel: Boolean) :
    OverScroller(context, interpolator, flywheel) {

    private val physicalCoeff = SensorManager.GRAVITY_EARTH * 39.37 *
        ((context?.resources?.displayMetrics?.density ?: 1f) * 160f) * 0.84

    /** Distance in pixels of a fling at [velocity] px/s, by OverScroller's deceleration curve. */
    open fun computeDistance(velocity: Float): Double {
        val friction = ViewConfiguration.getScrollFriction().toDouble()
        val l = ln(INFLEXION * abs(velocity) / (friction * physicalCoeff))
        return friction * physicalCoeff * exp(DECELERATION_RATE / (DECELERATION_RATE - 1.0) * l)
    }

    private companion object {
        const val INFLEXION = 0.35
        val DECELERATION_RATE = ln(0.78) / ln(0.9)
    }
}
