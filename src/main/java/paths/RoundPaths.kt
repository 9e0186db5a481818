package paths

import android.graphics.Path
import android.graphics.RectF

/** Paths of rounded rectangles. */
object RoundPaths {
    fun createRoundRect(bounds: RectF, radius: Float): Path =
        Path().apply { addRoundRect(bounds, radius, radius, Path.Direction.CW) }

    fun createCornerRoundRect(bounds: RectF, topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float): Path =
        Path().apply {
            addRoundRect(
                bounds,
                floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft),
                Path.Direction.CW
            )
        }
}
