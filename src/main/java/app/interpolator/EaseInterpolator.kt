package app.interpolator

import android.view.animation.PathInterpolator

/** Ease curve (0.25, 0.1, 0.25, 1) of the release animations. */
class EaseInterpolator : PathInterpolator(0.25f, 0.1f, 0.25f, 1f)
