package app.interpolator

import android.view.animation.PathInterpolator

/** Slow-settling curve of a release. */
class SwipeInterpolator : PathInterpolator(0.3f, 0f, 0.1f, 1f)
