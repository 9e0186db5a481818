package app.overscroll

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.resources.RoundCircleAttrs
import com.solmevia.skydesign.overscroll.translationXProperty
import com.solmevia.skydesign.overscroll.translationYProperty
import v1.OverScrollAnimator

/**
 * Contract for views whose edge overscroll is driven by separate drag and fling springs.
 */
public interface SpringOverScrollable {


    public fun getOrientation(): Int

    public fun setFlingOverScrollAnim(flingOverScROLL_anim: OverScrollAnimator?)
    public fun setDragOverScrollAnim(dragOverScROLL_anim: OverScrollAnimator?)
    public fun getDragOverScrollAnim(): OverScrollAnimator?

    public fun getFlingOverScrollAnim(): OverScrollAnimator?
    public fun setVelocityRatio(ratio: Float)


    public fun stopOverScroll()

    public fun setEnableOverScroll(enable: Boolean)
    public fun setEnableFlingOverScroll(enable: Boolean)

    public fun setDragDampingRatio(ratio: Float)
    public fun setDragStiffness(stiffness: Float)

    public fun setFlingDampingRatio(ratio: Float)
    public fun setFlingStiffness(stiffness: Float)


    public fun getDragDampingRatio(): Float

    public fun getDragStiffness(): Float

    public fun getFlingDampingRatio(): Float

    public fun getFlingStiffness(): Float

    public object SpringScrollHelper {
        @JvmStatic
        public fun cancelAnimations(springOverScrollable: SpringOverScrollable) {
            springOverScrollable.getDragOverScrollAnim()?.cancel()
            springOverScrollable.getFlingOverScrollAnim()?.cancel()
        }


        @JvmStatic
        public fun initAnimations(springOverScrollable: SpringOverScrollable, view: View) {
            // Any orientation other than horizontal animates translationY.
            val translationProperty = if (springOverScrollable.getOrientation() == RecyclerView.HORIZONTAL) {
                translationXProperty()
            } else {
                translationYProperty()
            }

            // Both animators rest at 0f, so the view settles back to its untranslated position.
            springOverScrollable.setDragOverScrollAnim(
                OverScrollAnimator(
                    view, translationProperty, 0f
                ).apply {
                    // Stiffness and damping are read now, so set them before this call; later
                    // setter changes do not reach these animators.
                    spring().setStiffness(springOverScrollable.getDragStiffness())
                    spring().setDampingRatio(springOverScrollable.getDragDampingRatio())
                }
            )


            springOverScrollable.setFlingOverScrollAnim(
                OverScrollAnimator(
                    view,
                    translationProperty,
                    0f
                ).apply {
                    spring().setStiffness(springOverScrollable.getFlingStiffness())
                    spring().setDampingRatio(springOverScrollable.getFlingDampingRatio())
                }
            )
        }

        @JvmStatic
        public fun loadAttributes(
            springOverScrollable: SpringOverScrollable,
            attrs: AttributeSet?,
            context: Context
        ) {
            // Unset attributes fall back to stiffness 200 and damping 0.9, with both overscroll
            // modes enabled.
            with(
                context.obtainStyledAttributes(
                    attrs,
                    RoundCircleAttrs.SkySpringScrollView
                )
            ) {
                springOverScrollable.setDragStiffness(
                    getFloat(RoundCircleAttrs.RoundCircleAttrs_dragStiffness, 200.0f)
                )

                springOverScrollable.setDragDampingRatio(
                    getFloat(RoundCircleAttrs.RoundCircleAttrs_dragDampingRatio, 0.9f)
                )

                springOverScrollable.setFlingStiffness(
                    getFloat(RoundCircleAttrs.RoundCircleAttrs_flingStiffness, 200.0f)
                )

                springOverScrollable.setFlingDampingRatio(
                    getFloat(RoundCircleAttrs.RoundCircleAttrs_flingDampingRatio, 0.9f)
                )

                springOverScrollable.setEnableOverScroll(
                    getBoolean(RoundCircleAttrs.RoundCircleAttrs_enableSpringOverScroll, true)
                )

                springOverScrollable.setEnableFlingOverScroll(
                    getBoolean(RoundCircleAttrs.RoundCircleAttrs_enableSpringFlingOverScroll, true)
                )

                // The TypedArray must be recycled once all values have been read.
                recycle()
            }
        }

        @JvmStatic
        public fun applyVelocityRatio(
            springOverScrollable: SpringOverScrollable,
            velocityRatio: Float
        ) {
            // Any running overscroll is stopped before the new ratio applies, so it never changes
            // mid-animation.
            springOverScrollable.stopOverScroll()
            // Zero or negative ratios become 1.0; for example, -2f is stored as 1.0f.
            springOverScrollable.setVelocityRatio(
                if (velocityRatio > 0f) velocityRatio else 1.0f
            )
        }
    }
}
