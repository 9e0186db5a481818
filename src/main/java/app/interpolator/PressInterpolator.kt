package app.interpolator

import android.view.animation.PathInterpolator

/** Fast-out curve of a press. */
class PressInterpolator : PathInterpolator(0.4f, 0f, 0.2f, 1f)
