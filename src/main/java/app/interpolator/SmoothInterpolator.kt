package app.interpolator

import android.view.animation.PathInterpolator

/** Smooth in-and-out curve of a small swipe-menu opening. */
class SmoothInterpolator : PathInterpolator(0.33f, 0f, 0.67f, 1f)
