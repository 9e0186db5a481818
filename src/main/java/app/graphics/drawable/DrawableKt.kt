/*
 * Renders a drawable into a bitmap of the requested size and config, reusing or scaling a
 * BitmapDrawable's own bitmap when the config allows it.
 */
package app.graphics.drawable

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

fun Drawable.toBitmap(
    width: Int = intrinsicWidth,
    height: Int = intrinsicHeight,
    config: Bitmap.Config? = null
): Bitmap {
    if (this is BitmapDrawable) {
        if (bitmap == null) {
            throw IllegalArgumentException("bitmap is null")
        }

        // With no config or a matching one, a 200x200 bitmap asked for at 100x100 returns a scaled
        // copy, and the same size returns the drawable's own bitmap.
        if (config == null || bitmap.config == config) {
            if (width != bitmap.width || height != bitmap.height) {
                return Bitmap.createScaledBitmap(bitmap, width, height, true)
            }
            return bitmap
        }
    }

    // The bounds are saved and restored because drawing depends on them being set to the target
    // size.
    val oldLeft = bounds.left
    val oldTop = bounds.top
    val oldRight = bounds.right
    val oldBottom = bounds.bottom

    val bitmap: Bitmap = Bitmap.createBitmap(width, height, config ?: Bitmap.Config.ARGB_8888)
    setBounds(0, 0, width, height)
    draw(Canvas(bitmap))

    setBounds(oldLeft, oldTop, oldRight, oldBottom)

    return bitmap
}
