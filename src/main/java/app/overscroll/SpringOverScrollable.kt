/*
 * Describes a view that springs its content back to rest after an over-scroll, with
 * SpringScrollHelper holding the shared logic. loadAttributes fills stiffness, damping and enable
 * flags from XML; attachOverScrollTarget then builds separate drag and fling SpringAnimations on
 * the target's translation X or Y, both settling at 0. Because the springs copy stiffness and
 * damping when they are built, loadAttributes must run before attachOverScrollTarget.
 * stopOverScroll cancels both springs, and applyVelocityRatio cancels them before storing a new
 * ratio.
 */
package app.overscroll

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.resources.RoundCircleAttrs
import com.solmevia.skydesign.overscroll.translationXProperty
import com.solmevia.skydesign.overscroll.translationYProperty
import androidx.dynamicanimation.animation.SpringAnimation as OverScrollAnimator

public interface SpringOverScrollable<T : View> {

    /**
     * Compared with RecyclerView.HORIZONTAL when the springs are built; any other value selects
     * the vertical axis.
     */
    public var orientation: Int

    /**
     * Null until attachOverScrollTarget runs; cancelAnimations uses safe calls, so stopping before
     * then does nothing.
     */
    public var flingOverScrollAnim: OverScrollAnimator?
    public var dragOverScrollAnim: OverScrollAnimator?
    public var velocityRatio: Float

    public fun stopOverScroll() = SpringScrollHelper.cancelAnimations(this)

    public var enableOverScroll: Boolean
    public var enableFlingOverScroll: Boolean

    public var dragDampingRatio: Float
    public var dragStiffness: Float

    public var flingDampingRatio: Float
    public var flingStiffness: Float

    /** Builds the drag and fling springs that move [target] back into place. */
    public fun attachOverScrollTarget(target: T) = SpringScrollHelper.initAnimations(this, target)

    public object SpringScrollHelper {
        @JvmStatic
        public fun cancelAnimations(springOverScrollable: SpringOverScrollable<*>) {
            springOverScrollable.dragOverScrollAnim?.cancel()
            springOverScrollable.flingOverScrollAnim?.cancel()
        }


        @JvmStatic
        public fun initAnimations(springOverScrollable: SpringOverScrollable<*>, view: View) {
            // Only RecyclerView.HORIZONTAL picks translation X; every other orientation value
            // animates translation Y.
            val translationProperty = if (springOverScrollable.orientation == RecyclerView.HORIZONTAL) {
                translationXProperty
            } else {
                translationYProperty
            }

            // A final position of 0f pulls the target's translation back to zero, undoing the
            // over-scroll offset; the current stiffness and damping are copied in now, so later
            // changes to these properties reach the springs only when initAnimations runs again.
            springOverScrollable.dragOverScrollAnim =
                OverScrollAnimator(
                    view, translationProperty, 0f
                ).apply {
                    spring.setStiffness(springOverScrollable.dragStiffness)
                    spring.setDampingRatio(springOverScrollable.dragDampingRatio)
                }


            // A separate animation on the same property, so fling and drag keep their own spring
            // settings and can be cancelled independently.
            springOverScrollable.flingOverScrollAnim =
                OverScrollAnimator(
                    view,
                    translationProperty,
                    0f
                ).apply {
                    spring.setStiffness(springOverScrollable.flingStiffness)
                    spring.setDampingRatio(springOverScrollable.flingDampingRatio)
                }
        }

        @JvmStatic
        public fun loadAttributes(
            springOverScrollable: SpringOverScrollable<*>,
            attrs: AttributeSet?,
            context: Context
        ) {
            // The TypedArray is read fully and then recycled at the end of this block; missing
            // attributes fall back to stiffness 200 and damping ratio 0.9, just under the critical
            // value of 1, so the spring settles with little bounce.
            with(
                context.obtainStyledAttributes(
                    attrs,
                    RoundCircleAttrs.SkySpringScrollView
                )
            ) {
                springOverScrollable.dragStiffness =
                    getFloat(RoundCircleAttrs.RoundCircleAttrs_dragStiffness, 200.0f)

                springOverScrollable.dragDampingRatio =
                    getFloat(RoundCircleAttrs.RoundCircleAttrs_dragDampingRatio, 0.9f)

                springOverScrollable.flingStiffness =
                    getFloat(RoundCircleAttrs.RoundCircleAttrs_flingStiffness, 200.0f)

                springOverScrollable.flingDampingRatio =
                    getFloat(RoundCircleAttrs.RoundCircleAttrs_flingDampingRatio, 0.9f)

                // Both enable flags default to true when the attribute is absent from the XML.
                springOverScrollable.enableOverScroll =
                    getBoolean(RoundCircleAttrs.RoundCircleAttrs_enableSpringOverScroll, true)

                springOverScrollable.enableFlingOverScroll =
                    getBoolean(RoundCircleAttrs.RoundCircleAttrs_enableSpringFlingOverScroll, true)

                recycle()
            }
        }

        @JvmStatic
        public fun applyVelocityRatio(
            springOverScrollable: SpringOverScrollable<*>,
            velocityRatio: Float
        ) {
            // Cancels both springs before the ratio changes; a non-positive input falls back to
            // 1.0, so 0f or -2f store 1.0 while 1.5f stores 1.5.
            springOverScrollable.stopOverScroll()
            springOverScrollable.velocityRatio =
                    if (velocityRatio > 0f) velocityRatio else 1.0f
        }
    }
}
