package app.util

import android.content.res.TypedArray

/** TypedArray reads of the widget set. */
object TypedArrayHelper {
    /** The text at [index], or the one at [fallbackIndex] when the first is missing. */
    @JvmStatic
    fun getTextWithFallback(typedArray: TypedArray, index: Int, fallbackIndex: Int): CharSequence? =
        typedArray.getText(index) ?: typedArray.getText(fallbackIndex)
}
